package com.meldato.platform;

import android.app.Activity;

import org.json.JSONObject;

import java.net.URLDecoder;

public class ZStartParam {
	private static JSONObject mStartParm = null;

	public interface ParamKeys{
		String METHOD = "cmd";
		String PARAM = "param";
	}
	/*
	 * parse the startParam from the query part of the launch intent's data uri
	 */
	public static void parse(Activity act){
		try{
			
			mStartParm = null;
			
			String scheme = act.getIntent().getDataString();
			if(scheme != null){
				String[] params = scheme.split("\\?",2);
				if(params.length >= 2){
					JSONObject jso = parsePar(params[1]);
					mStartParm = jso;
				}
				act.getIntent().setData(null);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static String getStartParamStr(){
		JSONObject jso = mStartParm;
		String doctorid = null;
		if(jso != null){
			mStartParm = null;
			doctorid = jso.toString();
		}
		return doctorid;
	}
	
	//protect the param come from outer
	private static JSONObject parsePar(String par){
		JSONObject jso = null;
		try {
			String[] params = par.split("\\&");
			jso = new JSONObject();
			for(int i = 0;i < params.length;++i){
				if(params[i] != null) {
                    String[] onepar = params[i].split("=", 2);
                    if (onepar != null && onepar.length >= 2)
                        jso.put(URLDecoder.decode(onepar[0], "UTF-8"), URLDecoder.decode(onepar[1], "UTF-8"));
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
			jso = null;
		} 
		return jso;
	}
}
