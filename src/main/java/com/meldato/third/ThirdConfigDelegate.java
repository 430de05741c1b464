/*
 * Holds per-SDK configuration from two sources: an XML document parsed from assets/sdk_config.xml
 * and an in-memory map of JSON objects keyed by SDK name. onApplication must run before lookups,
 * since getString reads the parsed document first. When the asset fails to load, initConfig is
 * called so a subclass can fill the map with put instead.
 */
package com.meldato.third;

import android.content.Context;

import com.meldato.util.Util;
import com.meldato.util.ZLog;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ThirdConfigDelegate{

	private Map<String,JSONObject> mJsonCfg = null;
	private Document mDocument = null;
	public ThirdConfigDelegate(){
		mJsonCfg = new HashMap<String,JSONObject>();
	}
	
	public void onApplication(Context con){
		if(!initConfigXml(con)){
			initConfig();
		}
	}
	/**
	 * The default only prints a stack trace as a warning; overriding it is how parameters are
	 * supplied without the asset file.
	 */
	public void initConfig(){
		new Exception("请正确放置assets/sdk_config.json文件，或者通过重写initConfig方法添加sdk必要的参数").printStackTrace();
	}

	private boolean initConfigXml(Context con){
		boolean ret = true;
		try{
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputStream in = con.getAssets().open("sdk_config.xml");
			mDocument = db.parse(in);
			in.close();
		}catch(Exception e){
			e.printStackTrace();
			ZLog.w("ThirdConfigDelegate","sdk_config,加载失败，可能影响sdk正常功能");
			ret = false;
		}
		return ret;
	}
	/**
	 * Returns the named attribute of the first element called sdkname; if the document is null or
	 * lacks it, falls back to the JSON map and string-converts the value, returning null when the
	 * SDK entry or key is absent.
	 */
	public String getString(String sdkname,String name){
        String value = null;
        try{
            Element ele = mDocument.getDocumentElement(); // 获得根节点
            NodeList elekey = ele.getElementsByTagName(sdkname);
            if(elekey.getLength()>0)
            {
            	Node node = elekey.item(0);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					NamedNodeMap nodemap = node.getAttributes();  
					Node namenode = nodemap.getNamedItem(name);
					if(namenode != null){
						return namenode.getNodeValue();
					}
				}
            }
        }catch(Exception ex){
            ZLog.w("ThirdConfigDelegate.getString", "xml未找到-"+sdkname+"/"+name);
        }
        try{
        	value = "" + get(sdkname).get(name);
        }catch(Exception e){
            ZLog.w("ThirdConfigDelegate.getString", "未找到-"+sdkname+"/"+name);
        }
        return value;
	}
	
	/**
	 * Expects one JSON object whose top-level values are all objects; each is stored under its key
	 * through put.
	 */
	private boolean initConfigFile(Context con){
		boolean ret = true;
		try{
			byte[] buf = Util.getAssetsFileBytes(con,"sdk_config.xml");
			JSONObject jobj = new JSONObject(new String(buf));
			Iterator<String> ite = jobj.keys();
			for(;ite.hasNext();){
				String key = ite.next();
				JSONObject obj = (JSONObject)jobj.get(key);
				put(key,obj);
			}
		}catch(Exception e){
			ZLog.w("ThirdConfigDelegate","sdk_config,加载失败，可能影响sdk正常功能");
			ret = false;
		}
		return ret;
	}
	
	public final void put(String sdkname,JSONObject obj){
		try{
			mJsonCfg.put(sdkname, obj);
		}catch(Exception e){
			e.printStackTrace();
		} 
	}
	public final JSONObject get(String sdkname){
		return mJsonCfg.get(sdkname);
	}
	
}
