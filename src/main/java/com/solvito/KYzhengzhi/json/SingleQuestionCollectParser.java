/*
 * Parses the reply to saving a question as a favorite, returning true only when SaveFavorResult's
 * S field is the string "1".
 */
package com.solvito.KYzhengzhi.json;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

/**
 * 
 * Description：单个问题收藏得到的json解析
 * 
 */
public class SingleQuestionCollectParser {
	private String TAG = SingleQuestionCollectParser.class.getSimpleName() ;
	private String error;

	public String getError() {
		return error;
	}

	public boolean parser(String returnData) {
		boolean isSuccess = false ;
		if (!TextUtils.isEmpty(returnData)) {
			Log.v("QuestionCollect", "returnData = "+returnData);
			try {
				JSONObject jObject = new JSONObject(returnData) ;
				JSONObject jsonObj = jObject.optJSONObject("SaveFavorResult") ;
				// Any other S value stores Msg for getError; invalid JSON or a missing
				// SaveFavorResult throws, is caught, and yields false.
				if("1".equals(jsonObj.optString("S"))){
					isSuccess = true ;
				}else{
					error = jsonObj.optString("Msg") ;
				}
				
			} catch (Exception e) {
			}
		}

		return isSuccess;
	}
}
