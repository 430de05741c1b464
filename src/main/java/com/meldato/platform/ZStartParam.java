/*
 * Captures key-value pairs from the query of the launching intent's data URI as a JSON object,
 * which can be read once as a string. parse stores the object and clears the intent data, so the
 * same launch is not parsed twice. getStartParamStr returns the stored object and clears it.
 */
package com.meldato.platform;

import android.app.Activity;

import org.json.JSONObject;

import java.net.URLDecoder;

public class ZStartParam {
	private static JSONObject mStartParam = null;

	public interface ParamKeys{
		String METHOD = "cmd";
		String PARAM = "param";
	}
	/*
	 * parse the startParam from the query part of the launch intent's data uri
	 */
	public static void parse(Activity act){
		try{
			
			mStartParam = null;
			
			String dataString = act.getIntent().getDataString();
			if(dataString != null){
				String[] params = dataString.split("\\?",2);
				if(params.length >= 2){
					mStartParam = parsePar(params[1]);
				}
				act.getIntent().setData(null);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static String getStartParamStr(){
		JSONObject jso = mStartParam;
		String paramStr = null;
		if(jso != null){
			mStartParam = null;
			paramStr = jso.toString();
		}
		return paramStr;
	}
	
	//protect the param come from outer
	private static JSONObject parsePar(String par){
		JSONObject jso = null;
		try {
			String[] params = par.split("\\&");
			jso = new JSONObject();
			for(int i = 0;i < params.length;++i){
				if(params[i] != null) {
                    // The limit of 2 keeps any later '=' inside the value, so x=a=b gives key x
                    // with value a=b. Pieces without '=' are dropped, a repeated key keeps its
                    // last value, and a decoding error discards the whole object.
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
