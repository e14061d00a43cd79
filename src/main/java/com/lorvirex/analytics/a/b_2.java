/*
 * Parses a DPLsResponse from the string read through m_2 and keeps the first successful result in
 * static field a, so later calls return that same object.
 */
package com.lorvirex.analytics.a;

import com.lorvirex.common.util.h_2;
import com.lorvirex.common.util.l_2;
import com.lorvirex.common.util.m_2;
import com.lorvirex.mlink.domain.DPLsResponse;

import org.json.JSONObject;

public final class b_2 {

  private static DPLsResponse a = null;

  public static DPLsResponse a() {

	  if (a != null){
		  return a;
	  }else{
		  String cacheString = m_2.a().z() ;
		  if(l_2.b(cacheString)){
			  DPLsResponse response = null;
				try {
					response = h_2.a( new JSONObject( cacheString ), DPLsResponse.class );
					a = response;
					return response;
				} catch (Exception e) {
					e.printStackTrace();
				}
		  }
		
	  }

    // Reached when l_2.b rejects the string or parsing throws; a stays null, so the next call
    // tries again.
    return null;
  }
}
