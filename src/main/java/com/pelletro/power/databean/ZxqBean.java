/*
 * Holds one selectable entry: its id, data id and name, a list of TIocDid records, and whether it
 * is currently selected.
 */
package com.pelletro.power.databean;

import com.cfmoto.db.po.TIocDid;

import java.util.List;

public class ZxqBean {
    Integer id;
    String did;
    String name;
    List<TIocDid> didList;
    /**
     * Selection starts false, and is read and written through getSelectStatus and setSelectStatus.
     */
    boolean selectstatus = false;
    
    public List<TIocDid> getDidList() {
		return didList;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list can be seen through
	 * getDidList.
	 */
	public void setDidList(List<TIocDid> didList) {
		this.didList = didList;
	}

	public Integer getId() {
        return id;
    }
    
    public void setId(Integer id){
        this.id = id;
    }

    public void setDid(String did){
        this.did = did;
    }
    
    public String getDid(){
        return did;
    }
    
    public void setName(String name){
        this.name = name;
    }
    
    public String getName(){
    	return name;
    }
    
    public void setSelectStatus(boolean selectstatus){
        this.selectstatus = selectstatus;
    }
    
    public boolean getSelectStatus(){
    	return selectstatus;
    }
    
}
