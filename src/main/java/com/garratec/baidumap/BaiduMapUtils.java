/*
 * Wraps the Baidu location and map SDKs behind static calls: init creates the location service and
 * initializes the map SDK, start attaches the shared listener and begins locating, and stop
 * detaches it. The listener keeps the latest accepted fix in a static field, which getCoordinate
 * turns into a JSON string. getDistance stands apart and measures between two coordinates supplied
 * as JSON.
 */
package com.garratec.baidumap;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduMapUtils {

	private static LocationService locationService = null;

	private static BDLocation m_location = null;

	/**
	 * Must run before start or stop, since both dereference the locationService created here.
	 */
	public static void init(Context context) {
		locationService = new LocationService(context);
		SDKInitializer.initialize(context);

	}

	public static String getCoordinate() {
		JSONObject coordinate = new JSONObject();
		try {
			//标示定位成功
			boolean locationSuccess = false;
			// A fix counts as successful only if one has arrived and it carries an address string,
			// so a fix without an address falls to the empty branch.
			if(m_location!=null){
				if(m_location.getAddrStr() !=null){
					locationSuccess =true;
				}
			}
			if(locationSuccess){
				coordinate.put("latitude", m_location.getLatitude());
				coordinate.put("longitude", m_location.getLongitude());
				coordinate.put("result", 0);
				coordinate.put("time", m_location.getTime());
				coordinate.put("addressDesc",m_location.getAddrStr());
			}else{
				// Failure keeps the same keys but with empty strings and result 1; before any fix
				// arrives the output has result 1 and latitude "", so callers should test result
				// rather than key presence.
				coordinate.put("latitude", "");
				coordinate.put("longitude","");
				coordinate.put("result", 1);
				coordinate.put("time", "");
				coordinate.put("addressDesc","");
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coordinate.toString();
	}

	/**
	 * Expects text like {"start_coord":{"latitude":..,"longitude":..},"end_coord":{..}} and
	 * returns DistanceUtil's distance between the two points. If the text isn't valid JSON the
	 * four strings stay empty and Double.valueOf throws NumberFormatException.
	 */
	public static Double getDistance(String position) {
		String start_lat="";
		String start_lng="";
		String end_lat="";
		String end_lng="";
		try {
			JSONObject object = new JSONObject(position);
			JSONObject start_coord = object.optJSONObject("start_coord");
			start_lat = start_coord.optString("latitude","");
			start_lng = start_coord.optString("longitude","");
			
			JSONObject end_coord = object.optJSONObject("end_coord");
			end_lat = end_coord.optString("latitude","");
			end_lng = end_coord.optString("longitude","");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		LatLng start = new LatLng(Double.valueOf(start_lat),Double.valueOf(start_lng));
		LatLng end = new LatLng(Double.valueOf(end_lat), Double.valueOf(end_lng));
		return DistanceUtil.getDistance(start, end);
	}

	/**
	 * Registers the listener and applies the default client option before starting the client, so
	 * every fix from the start reaches mListener.
	 */
	public static void start(){
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());
		locationService.start();
	}
	
	public static void stop(){
		locationService.unregisterListener(mListener); // 注销监听函数
		locationService.stop();
	}
	
	/**
	 * 定位SDK监听函数
	 */
	private static BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Server-error results are dropped, so getCoordinate keeps reporting the previous fix;
			// any other non-null result replaces m_location whatever its type.
			if (location != null && location.getLocType()!=BDLocation.TypeServerError) {
				m_location = location;
				StringBuffer sb = new StringBuffer(256);
				sb.append("time : ");
				sb.append(location.getTime());
				sb.append("\nlocType : ");// 定位类型
				sb.append(location.getLocType());
				sb.append("\nlocType description : ");// *****对应的定位类型说明*****
				sb.append(location.getLocTypeDescription());
				sb.append("\nlatitude : ");// 纬度
				sb.append(location.getLatitude());
				sb.append("\nlontitude : ");// 经度
				sb.append(location.getLongitude());
				if (location.getLocType() == BDLocation.TypeGpsLocation){// GPS定位结果
					sb.append("gps定位成功");
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation){// 网络定位结果
					sb.append("网络定位成功");
				} else if (location.getLocType() == BDLocation.TypeOffLineLocation){// 离线定位结果
					sb.append("离线定位成功，离线定位结果也是有效的");
				} else if (location.getLocType() == BDLocation.TypeServerError){
					sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
				} else if (location.getLocType() == BDLocation.TypeNetWorkException){
					sb.append("网络不同导致定位失败，请检查网络是否通畅");
				} else if (location.getLocType() == BDLocation.TypeCriteriaException){
					sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
				}
			}
		}
	};
	

}
