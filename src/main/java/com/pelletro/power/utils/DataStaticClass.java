/*
 * Keeps process-wide static lists and status values shared across the diagnostic code: language
 * text pairs, DTC and ECU records, freeze-frame data, clear-operation results and the VIN. Getters
 * return the live lists, so callers fill and read them in place, and the clear methods reset them
 * between sessions. getLangugeShowString and getXmlLangugeShowString translate display text
 * through the ActiaBean pairs in ActiaListCache, choosing Chinese or English by
 * Utils.Langue_status.
 */
package com.pelletro.power.utils;

import android.util.Log;

import com.cfmoto.db.po.TDtc;
import com.pelletro.power.databean.DTCBean;
import com.pelletro.power.databean.M_TIocDid;
import com.pelletro.power.databean.TDtc_Bean;
import com.pelletro.power.databean.TFreezeFrameSvc_M_S;
import com.pelletro.power.xmlbean.ActiaBean;
import com.pelletro.power.xmlbean.SpecialXmlBean;
import com.pelletro.power.xmlbean.TDtcInfoBean;

import java.util.ArrayList;
import java.util.List;

public class DataStaticClass {
	static List<ActiaBean> ActiaListCache=new   ArrayList<ActiaBean>();
	static List<SpecialXmlBean> SpecialXmlListCache=new ArrayList<>();
	static List<TDtc> EcuDtcListCache=new   ArrayList<TDtc>();  
	static List<EcuInfo  > EcuInfoListCache=new   ArrayList<EcuInfo>();
	static List<TDtcInfoBean> EcuDtcGuZhangListCache=new ArrayList<TDtcInfoBean> ();	
	static List<TFreezeFrameSvc_M_S> EcuTFreezeFrameSvc_M_SListCache = new ArrayList<TFreezeFrameSvc_M_S>();	
	/**
	 * -1 is the reset value that ClearDataStatic and ClearOtherDataStatic restore.
	 */
	static int clearstatus = -1; 
	static String clearRet="";
	static int clearallstatus = -1;
	static List<TDtc  > EcuAllDtcListCache=new   ArrayList<TDtc>();
	static List<TDtc_Bean  > EcuAllTDtc_BeanListCache=new   ArrayList<TDtc_Bean>();
	static String vincode=null;
	static List<DTCBean> EcuDTCBeanListCache	= new ArrayList<DTCBean>();		
	static List<M_TIocDid> EcuM_TIocDidListCache = new ArrayList<M_TIocDid>();
	
	/**
	 * Returns the live list itself, so items added to it are visible to every later caller.
	 */
	public static List<ActiaBean> getActiaList()
	{
		return ActiaListCache;
	}
	public static List<SpecialXmlBean> getSpecialXmlList(){
	    return SpecialXmlListCache;
    }
	
	public static List<TDtc> getEcuDtcList()
	{
		return EcuDtcListCache;
	}
	public static List<EcuInfo> getEcuInfoList()
	{
		return EcuInfoListCache;
	}
	public static List<TDtcInfoBean> getEcuDtcGuZhangList()
	{
		return EcuDtcGuZhangListCache;
	}
	public static List<TFreezeFrameSvc_M_S> getEcuTFreezeFrameSvc_M_SList()
	{
		return EcuTFreezeFrameSvc_M_SListCache;
	}
	public static int getClearStatus()
	{
		return clearstatus;
	}
	public static void setClearStatus(int status)
	{
		clearstatus = status;
	}
	
	public static  String getClearRet()
	{
		return clearRet;
	}
	
	public static void setClearRet(String clearre)
	{
		clearRet = clearre;
	}
	
	public static int getClearAllStatus()
	{
		return clearallstatus;
	}
	public static void setClearAllStatus(int status)
	{
		clearallstatus = status;
	}
	public static List<TDtc> getEcuAllDtcList()
	{
		return EcuAllDtcListCache;
	}
	public static List<TDtc_Bean> getEcuAllTDtc_BeanList()
	{
		return EcuAllTDtc_BeanListCache;
	}	
	
	public static String getVinCode()
	{
		return vincode;
	}
	
	public static void setVinCode(String vincodestr)
	{
		vincode = vincodestr;
	}
	public static List<DTCBean> getEcuDTCBeanList()
	{
		return EcuDTCBeanListCache;
	}
	
	
	/**
	 * Resets every cache and status except the ActiaBean, SpecialXmlBean, TDtc_Bean and M_TIocDid
	 * lists, which survive.
	 */
	public static void ClearDataStatic()
	{
		getEcuDtcList().clear();            
		getEcuInfoList().clear();           
		getEcuDtcGuZhangList().clear();     
		getEcuTFreezeFrameSvc_M_SList().clear(); 
		setClearRet("");                 
		setClearStatus(-1);             
		setClearAllStatus(-1);		
		getEcuAllDtcList().clear();		  
		setVinCode(null);		
		getEcuDTCBeanList().clear();		
	}
	/**
	 * A narrower reset: keeps clearRet, the clear-all status, the all-DTC list, the VIN and the
	 * DTCBean list.
	 */
	public static void ClearOtherDataStatic()
	{
		getEcuDtcList().clear();            
		getEcuInfoList().clear();           
		getEcuDtcGuZhangList().clear();     
		getEcuTFreezeFrameSvc_M_SList().clear(); 	
		setClearStatus(-1);        
	}
	public static String getLangugeShowString(String idStr)
	{
		idStr = idStr.trim();
		// Removes carriage returns and line feeds so text taken from multi-line sources can match
		// the single-line pairs.
		idStr = idStr.replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)","");
		String tempstr = idStr.toUpperCase();
		String eninfo = idStr;
		Log.e("LangugeShowString","idstr:"+idStr);
		Log.e("LangugeShowString","Langue_status:"+Utils.Langue_status);
		// The English match ignores case and the loop does not stop, so when several pairs match,
		// the last one's Chinese text wins.
		for(int i=0;i<getActiaList().size();i++ )
		{
			if(tempstr.equals(getActiaList().get(i).getEn_Text().toUpperCase() ) )
			{
				// When Langue_status is false the cleaned input is returned unchanged even if a
				// pair matched.
				if(Utils.Langue_status)
					eninfo = getActiaList().get(i).getCh_Text();
			}
		}
		return eninfo;
	}
	/*根据当前语言在中英文文本之间转换*/
	public static String getXmlLangugeShowString(String idStr)
	{
		idStr = idStr.trim();
		idStr = idStr.replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)","");
		String tempstr = "";
		String eninfo = idStr;
		String result = idStr;
		Log.e("LangugeShowString","idstr:"+idStr);
		Log.e("LangugeShowString","Langue_status:"+Utils.Langue_status);
		// Text with any CJK character is matched against the Chinese side exactly, other text
		// against the English side ignoring case; no match returns the cleaned input.
		if(isChinese(idStr)) {
			for(int i=0;i<getActiaList().size();i++ )
			{
				if(idStr.equals(getActiaList().get(i).getCh_Text()) )
				{
					// Chinese input stays as it is when Langue_status is true and is replaced by
					// the English text when false.
					if(Utils.Langue_status)
						eninfo = idStr;
						else
							eninfo = getActiaList().get(i).getEn_Text();
					
					result  = eninfo;
				}
			}
		} else{
	        tempstr = idStr.toUpperCase();
			for(int i=0;i<getActiaList().size();i++ )
			{
				if(tempstr.equals(getActiaList().get(i).getEn_Text().toUpperCase() ) )
				{
					// English input becomes Chinese only when Langue_status is true; otherwise the
					// cleaned input is returned with its original case.
					if(Utils.Langue_status)
						eninfo = getActiaList().get(i).getCh_Text();
						
					result  = eninfo;
				}
			}
		}
		
		return result;
	}
	
	public static List<M_TIocDid> getEcuM_TIocDidList()
	{
		return EcuM_TIocDidListCache;
	}
	
	/*判断字符串是否包含中文*/
	public  static  boolean isChinese(String text){
	    // Returns true as soon as one character falls in the range below; "abc中" gives true, "abc"
	    // and null give false.
	    if(text == null)
	        return false;
	    boolean flag = false;
	    char[] arr = text.toCharArray();
	    for (char ch : arr) {
	        if(isChinese(ch)){
	            flag = true;
	            break;
	        }
	    }
	    return flag;
	}
	
	/*是否是中文*/
	public static  boolean isChinese(char text) {
	    // U+4E00 to U+9FA5 is the main CJK Unified Ideographs block; punctuation and characters
	    // outside it do not count.
	    if(text>='\u4e00' && text <= '\u9fa5'){
	        return true;
	    }
	    return false;
	}
}
