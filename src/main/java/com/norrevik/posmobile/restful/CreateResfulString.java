package com.norrevik.posmobile.restful;

import android.net.Uri;

public class CreateResfulString {
	private StringBuilder baseUrl;
	public CreateResfulString(String baseurl) {
		if(!baseurl.endsWith("?")){
			this.baseUrl = new StringBuilder(baseurl).append("?");
		}else{
			this.baseUrl = new StringBuilder(baseurl);	
		}
		
	}
	public void AddParam(String key,Object value){
		if(value == null){
			value = "";
		}
		// Only the value is trimmed and URI-encoded; the key goes in as given apart from the
		// character swap.
		this.baseUrl.append(replateSpecialKey(key)).append("=").append(Uri.encode(replateSpecialKey(value.toString().trim()))).append("&");
	}
	private String replateSpecialKey(String value) {
		return value.replace("&", "&").replace("#", "#").replace("#", ";");
	}

	/**
	 * When appendQuery is false, nothing is added, so unless a parameter follows, toString cuts
	 * the base URL's own last character.
	 */
	public CreateResfulString(String baseurl, boolean appendQuery) {
		if(appendQuery){
			this.baseUrl = new StringBuilder(baseurl).append("?");
		}else{
			this.baseUrl = new StringBuilder(baseurl);
		}

	}


	//drops the trailing separator
	@Override
	public String toString(){
		return baseUrl.toString().substring(0, baseUrl.length()-1);
	}
}
