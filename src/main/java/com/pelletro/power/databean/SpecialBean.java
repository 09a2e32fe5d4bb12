/*
 * Holds the settings of one special routine step: service and data ids, expected replies, branch
 * targets, values, and a list of case conditions.
 */
package com.pelletro.power.databean;

import android.text.TextUtils;

import com.pelletro.power.xmlbean.CaseBean;

import java.util.List;

/**
 * No field has a check on the value it is given, and getNegmessage is the only getter that changes
 * what it returns.
 */
public class SpecialBean {
	String did;
	String sid;
	String ecuname;
	String posres;
	String negres;
	String negmessage;
	String sleep;
	String VEHICLE;
	String ECU_OVERRIDE;
	String STEP_SUB_TYPE;
	String setType;
	String netext;
	String T_GOTO;
	String F_GOTO;
	String GET_VALUE;
	String SET_VALUE;
	String VALUE;
	//appendValue是用来获取特殊校验能使用到的后缀值
	String appendValue;
	/**
	 * Read and written through getStuatus and setStuatus, spelled that way in both names.
	 */
	boolean status = false;
	boolean FUNCTIONAL_ADDRESS_ENABLE;
	boolean NO_CARE_NO_RESPONSE;
	/**
	 * Position and size start at -1, while COUNT and length start at 0, so -1 can show that a
	 * position or size has never been set.
	 */
	int position = -1;
	int size = -1;
	int COUNT = 0;
	String IN_KEY;
	int length = 0;
	String paratype;
	int inDex;
	/**
	 * Starts as null and is not created by this class, so callers must check for null before
	 * looping over the cases.
	 */
	List<CaseBean> caselist = null;
	
	public  void setParaType(String paratype){
		this.paratype=paratype;
	}
	
	public  String getParaType(){
		return paratype;
	}

	public  void setLength(int length){
		this.length=length;
	}
	
	public  int getLength(){
		return length;
	}
	
	public  void setVEHICLE(String value){
		this.VEHICLE=value;
	}
	
	public  String getVEHICLE(){
		return VEHICLE;
	}
	
	public  void setECU_OVERRIDE(String value){
		this.ECU_OVERRIDE=value;
	}
	
	public  String getECU_OVERRIDE(){
		return ECU_OVERRIDE;
	}
	
	public  boolean getStuatus(){
		return status;
	}
	
	public  void setStuatus(boolean status){
		this.status=status;
	}

	public  int getCOUNT(){
		return COUNT;
	}
	
	public  void setCOUNT(int value){
		this.COUNT=value;
	}

	public  String getIN_KEY(){
		return IN_KEY;
	}
	
	public  void setIN_KEY(String value){
		this.IN_KEY=value;
	}
	
	public  void  setNO_CARE_NO_RESPONSE(boolean value){
		this.NO_CARE_NO_RESPONSE=value;
	}
	
	public  boolean  getNO_CARE_NO_RESPONSE(){
		return NO_CARE_NO_RESPONSE;
	}
	
	
	public  void  setFUNCTIONAL_ADDRESS_ENABLE(boolean value){
		this.FUNCTIONAL_ADDRESS_ENABLE=value;
	}
	
	public  boolean  getFUNCTIONAL_ADDRESS_ENABLE(){
		return FUNCTIONAL_ADDRESS_ENABLE;
	}
	
	public  void setSTEP_SUB_TYPE(String value){
		this.STEP_SUB_TYPE=value;
	}
	
	public  String getSTEP_SUB_TYPE(){
		return STEP_SUB_TYPE;
	}

	public  void setNeText(String netext){
		this.netext=netext;
	}
	
	public  String getNeText(){
		return netext;
	}
	
	public  void setVALUE(String value){
		this.VALUE=value;
	}
	
	public  String getVALUE(){
		return VALUE;
	}

	public String getAppendValue() {
		return appendValue;
	}

	public void setAppendValue(String appendValue) {
		this.appendValue = appendValue;
	}

	public  void setT_GOTO(String value){
		this.T_GOTO=value;
	}
	
	public  String getT_GOTO(){
		return T_GOTO;
	}

	public  void setF_GOTO(String value){
		this.F_GOTO=value;
	}
	
	public  String getF_GOTO(){
		return F_GOTO;
	}
	
	public  void setGET_VALUE(String value){
		this.GET_VALUE=value;
	}
	
	public  String getGET_VALUE(){
		return GET_VALUE;
	}
	
	public  void setSET_VALUE(String value){
		this.SET_VALUE=value;
	}
	
	public  String getSET_VALUE(){
		return SET_VALUE;
	}

	/**
	 * Returns the stored list itself, so any change made through the result also changes this
	 * bean's list.
	 */
	public List<CaseBean> getCaseLists(){
		return caselist;
	}
	
	public void setCaseLists(List<CaseBean> caselist){
		this.caselist = caselist;
	}
	
	public String getSleep() {
		return sleep;
	}
	
	public void setSleep(String sleep) {
		this.sleep = sleep;
	}
	
	public int getSize(){
		return size;
	}
	
	public void setSize(int size){
		this.size = size;
	}
	
	public int getPosition(){
		return position;
	}
	
	public void setPosition(int position){
		this.position = position;
	}
	
	public String getNegres() {
		return negres;
	}
	
	public void setNegres(String negres) {
		this.negres = negres;
	}
	
	/**
	 * Returns negmessage when it is neither null nor empty, and otherwise falls back to netext,
	 * and otherwise returns an empty string, so the result is never null. For example, negmessage
	 * null and netext "x" gives "x", while both empty gives "".
	 */
	public String getNegmessage() {
		if (!TextUtils.isEmpty(negmessage)) {
			return negmessage;
		} else if (!TextUtils.isEmpty(netext)) {
			return netext;
		} else {
			return "";
		}
	}
	
	public void setNegmessage(String negmessage) {
		this.negmessage = negmessage;
	}
	
	public String getPosres() {
		return posres;
	}
	
	public void setPosres(String posres) {
		this.posres = posres;
	}
	
	public String getSid() {
		return sid;
	}
	
	public void setSid(String sid) {
		this.sid = sid;
	}
	
	public String getDid() {
		return did;
	}
	
	public void setDid(String did) {
		this.did = did;
	}
	
	public String getEcuName() {
		return ecuname;
	}
	
	public void setEcuName(String ecuname) {
		this.ecuname = ecuname;
	}
	
	/**
	 * The field is named inDex, but its accessors are setIndex and getIndex.
	 */
	public void setIndex(int inDex) {
		this.inDex = inDex;
	}
	
	public int getIndex() {
		return inDex;
	}
	
	public void setSetType(String setType) {
		this.setType = setType;
	}
	
	public String getSetType() {
		return setType;
	}
	
	/**
	 * This field is declared next to its accessors instead of with the other fields, but it is an
	 * ordinary field in the same way.
	 */
	String text;
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
}
