/*
 * Maps a STEP element through XStream onto fields added to ProcEntity, each field read from the
 * child element named in its alias. Two methods build request strings from sid and did, throwing
 * DiagException when either is null or empty, and getCnEnText hands TEXT to DataStaticClass for
 * display. Numbers such as SLEEP, POSITION, SIZE and the goto targets are ints, while masks,
 * offsets and most values remain strings that callers must interpret.
 */
package com.pelletro.power.xmlbean;

import android.text.TextUtils;

import com.pelletro.power.exception.DiagException;
import com.pelletro.power.utils.DataStaticClass;
import com.actia.baselib.utils.HexString;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * A STEP element without a given child leaves that field at its Java default, null for the strings
 * and 0 for the ints, since no field has an initializer.
 */
@XStreamAlias("STEP")
public class Step extends ProcEntity {

	/**
	 * Int elements such as SLEEP must hold plain integer text for XStream to convert them.
	 */
	@XStreamAlias("SLEEP")
	public int sleep;
	@XStreamAlias("O-KEY")
	public String oKey;
	@XStreamAlias("IN-KEY")
	public String inKey;
	@XStreamAlias("STEP-TYPE")
	public String stepType;
	/**
	 * This alias uses an underscore, unlike the hyphenated ones around it, so the XML must spell
	 * it STEP_SUB_TYPE exactly; NO_CARE_RESULT below does the same.
	 */
	@XStreamAlias("STEP_SUB_TYPE")
	public String stepSubType;
	@XStreamAlias("TEXT")
	public String text;
	@XStreamAlias("NEG-MESSAGE")
	public String negMessage;
	@XStreamAlias("REG-CHECK")
	public String regCheck;
	@XStreamAlias("EXCEPTION-EXIT")
	public String exceptionExit;
	@XStreamAlias("ECU-OVERRIDE")
	public String ecuOverride;
	@XStreamAlias("FUNCTIONAL-ADDRESS-ENABLE")
	public String functionalAddressEnable;
	/**
	 * The fields setValue and getValue hold the SET-VALUE and GET-VALUE elements, which is why
	 * their accessors read getSetValue, setSetValue, getGetValue and setGetValue.
	 */
	@XStreamAlias("SET-VALUE")
	public String setValue;
	@XStreamAlias("GET-VALUE")
	public String getValue;
	@XStreamAlias("APPEND-VALUE")
	public String appendValue;
	@XStreamAlias("PARA-TYPE")
	public String paraType;
	@XStreamAlias("SID")
	public String sid;//请求报文中的服务号
	/**
	 * Both request builders below use this text directly: getRequestCMD appends it to sid, and
	 * get27KeyReqCMD parses it as hexadecimal.
	 */
	@XStreamAlias("DID")
	public String did;
	@XStreamAlias("POS-RESPONSE")
	public String posResponse;
	@XStreamAlias("NEG-RESPONSE")
	public String negResponse;
	/**
	 * POSITION and SIZE are ints while MASK and OFFSET stay strings, so only the first two are
	 * converted to numbers during parsing.
	 */
	@XStreamAlias("POSITION")
	public int position;
	@XStreamAlias("SIZE")
	public int size;
	@XStreamAlias("MASK")
	public String mask;
	@XStreamAlias("OFFSET")
	public String offset;
	@XStreamAlias("WID")
	public String wid;
	@XStreamAlias("RID")
	public String rid ;
	@XStreamAlias("COUNT")
	public int count;
	@XStreamAlias("F-KEY")
	public String fkey;
	/**
	 * T-GOTO and F-GOTO are ints and read as 0 when absent, so a 0 cannot be told apart from a
	 * missing element.
	 */
	@XStreamAlias("T-GOTO")
	public int tGoto;
	@XStreamAlias("F-GOTO")
	public int fGoto;
	@XStreamAlias("VALUE1")
	public String value1;
	@XStreamAlias("VALUE2")
	public String value2;
	@XStreamAlias("CODED-VALUE")
	public String codedValue;
	@XStreamAlias("IGNORE-LIST")
	public String ignoreList;
	@XStreamAlias("OPERATION")
	public String operation;
	@XStreamAlias("PARA")
	public String para;
	@XStreamAlias("FACTOR")
	public  String factor;
	@XStreamAlias("TARGET-VALUE")
	public String targetValue;
	@XStreamAlias("COMPU-METHOD")
	public String compuMethod;
	@XStreamAlias("CONVERSION")
	public String conversion;
	@XStreamAlias("TIME-OUT")
	public int timeOut;
	@XStreamAlias("CIRCLE-COUNT")
	public int circleCount;
	@XStreamAlias("LENGTH")
	public int length;
	@XStreamAlias("FUNCTIONAL-ADDRESS")
	public String functionalAddress;
	@XStreamAlias("NO-CARE-RESPONSE")
	public String noCareResponse;
	@XStreamAlias("NO-CARE-RESPONSE2")
	public String noCareResponse2;
	@XStreamAlias("NO-CARE-NO-RESPONSE")
	public String noCareNoResponse;
	@XStreamAlias("NO_CARE_RESULT")
	public String noCareResult;
	@XStreamAlias("MID-REF")
	public String midRef;
	@XStreamAlias("ID-REF")
	public String idRef;
	/**
	 * Typed as RoutineXmlBean.CaseListBean, not the ConfigedDid.CaseListBean of the same simple
	 * name, so a step's case list follows that class's mapping.
	 */
	@XStreamAlias("CASELIST")
	public RoutineXmlBean.CaseListBean caseListBean;


	/**
	 * Returns sid followed by did with no separator or padding, for any service; for example sid
	 * 22 and did F190 give 22F190.
	 */
	public String getRequestCMD() throws DiagException{
		// TextUtils.isEmpty is true for null and for the empty string, so either case stops here
		// with DiagException before any concatenation.
		if (TextUtils.isEmpty(getSid()) || TextUtils.isEmpty(getDid())){
			throw  new DiagException("sid or did is null exception,please check data source.");
		}
		return  getSid() +  getDid();
	}

	// Builds the 27 service key request: the seed sub-function (did) plus one, as two hex digits
	public String get27KeyReqCMD() throws DiagException{
		// Checking for empty before the 27 test means a missing sid reports the null message, not
		// the "is not 27 service" one.
		if(TextUtils.isEmpty(getSid()) ||TextUtils.isEmpty(getDid())){
			throw new DiagException("sid or did is null exception,please check data source.");
		}
		if(!"27".equals(getSid())){
			throw new DiagException("is not 27 service.");
		}
		// Integer.parseInt throws the unchecked NumberFormatException, not DiagException, when did
		// is not valid hex, so the throws clause does not cover that case.
		int temp= Integer.parseInt(getDid(),16);
		// Worked example: did 05 parses to 5, becomes 6, converts to hex 6 and is padded to 06,
		// giving 2706; did 0F becomes 16 and gives 2710.
		temp+=1;
		// toUpperCase keeps letter digits in capitals, so did 09 becomes 10, hex a, then A, giving
		// 270A rather than 270a.
		return getSid()+ HexString.fixWithZeroInHigh(2,Integer.toHexString(temp).toUpperCase());
	}

	public int getSleep() {
		return sleep;
	}

	public void setSleep(int sleep) {
		this.sleep = sleep;
	}

	public String getoKey() {
		return oKey;
	}

	public void setoKey(String oKey) {
		this.oKey = oKey;
	}

	public String getInKey() {
		return inKey;
	}

	public void setInKey(String inKey) {
		this.inKey = inKey;
	}

	public String getStepType() {
		return stepType;
	}

	public void setStepType(String stepType) {
		this.stepType = stepType;
	}

	public String getStepSubType() {
		return stepSubType;
	}

	public void setStepSubType(String stepSubType) {
		this.stepSubType = stepSubType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getNegMessage() {
		return negMessage;
	}

	public void setNegMessage(String negMessage) {
		this.negMessage = negMessage;
	}

	public String getRegCheck() {
		return regCheck;
	}

	public void setRegCheck(String regCheck) {
		this.regCheck = regCheck;
	}

	public String getExceptionExit() {
		return exceptionExit;
	}

	public void setExceptionExit(String exceptionExit) {
		this.exceptionExit = exceptionExit;
	}

	public String getEcuOverride() {
		return ecuOverride;
	}

	public void setEcuOverride(String ecuOverride) {
		this.ecuOverride = ecuOverride;
	}

	public String getFunctionalAddressEnable() {
		return functionalAddressEnable;
	}

	public void setFunctionalAddressEnable(String functionalAddressEnable) {
		this.functionalAddressEnable = functionalAddressEnable;
	}

	public String getSetValue() {
		return setValue;
	}

	public void setSetValue(String setValue) {
		this.setValue = setValue;
	}

	public String getGetValue() {
		return getValue;
	}

	public void setGetValue(String getValue) {
		this.getValue = getValue;
	}

	public String getAppendValue() {
		return appendValue;
	}

	public void setAppendValue(String appendValue) {
		this.appendValue = appendValue;
	}

	public String getParaType() {
		return paraType;
	}

	public void setParaType(String paraType) {
		this.paraType = paraType;
	}

	/**
	 * Read by both request builders above; setting sid or did to null or empty makes them throw
	 * DiagException.
	 */
	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getDid() {
		return did;
	}

	/**
	 * Changing did alters the request built by both methods; for service 27 it must remain hex
	 * text that parseInt accepts.
	 */
	public void setDid(String did) {
		this.did = did;
	}

	public String getPosResponse() {
		return posResponse;
	}

	public void setPosResponse(String posResponse) {
		this.posResponse = posResponse;
	}

	public String getNegResponse() {
		return negResponse;
	}

	public void setNegResponse(String negResponse) {
		this.negResponse = negResponse;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getFkey() {
		return fkey;
	}

	public void setFkey(String fkey) {
		this.fkey = fkey;
	}

	public int gettGoto() {
		return tGoto;
	}

	public void settGoto(int tGoto) {
		this.tGoto = tGoto;
	}

	public int getfGoto() {
		return fGoto;
	}

	public void setfGoto(int fGoto) {
		this.fGoto = fGoto;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public String getCodedValue() {
		return codedValue;
	}

	public void setCodedValue(String codedValue) {
		this.codedValue = codedValue;
	}

	public String getIgnoreList() {
		return ignoreList;
	}

	public void setIgnoreList(String ignoreList) {
		this.ignoreList = ignoreList;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getPara() {
		return para;
	}

	public String getFactor() {
		return factor;
	}

	public void setPara(String para) {
		this.para = para;
	}

	public String getTargetValue() {
		return targetValue;
	}

	public void setTargetValue(String targetValue) {
		this.targetValue = targetValue;
	}

	public String getCompuMethod() {
		return compuMethod;
	}

	public void setCompuMethod(String compuMethod) {
		this.compuMethod = compuMethod;
	}

	public String getConversion() {
		return conversion;
	}

	public void setConversion(String conversion) {
		this.conversion = conversion;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public int getCircleCount() {
		return circleCount;
	}

	public void setCircleCount(int circleCount) {
		this.circleCount = circleCount;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getFunctionalAddress() {
		return functionalAddress;
	}

	public void setFunctionalAddress(String functionalAddress) {
		this.functionalAddress = functionalAddress;
	}

	public String getNoCareResponse() {
		return noCareResponse;
	}

	public void setNoCareResponse(String noCareResponse) {
		this.noCareResponse = noCareResponse;
	}

	public String getNoCareResponse2() {
		return noCareResponse2;
	}

	public void setNoCareResponse2(String noCareResponse2) {
		this.noCareResponse2 = noCareResponse2;
	}

	public String getNoCareNoResponse() {
		return noCareNoResponse;
	}

	public void setNoCareNoResponse(String noCareNoResponse) {
		this.noCareNoResponse = noCareNoResponse;
	}

	public String getNoCareResult() {
		return noCareResult;
	}

	public void setNoCareResult(String noCareResult) {
		this.noCareResult = noCareResult;
	}

	public String getMidRef() {
		return midRef;
	}

	public void setMidRef(String midRef) {
		this.midRef = midRef;
	}

	public String getIdRef() {
		return idRef;
	}

	public void setIdRef(String idRef) {
		this.idRef = idRef;
	}

	/**
	 * Returns the stored object itself, so edits to its case list change this step.
	 */
	public RoutineXmlBean.CaseListBean getCaseListBean() {
		return caseListBean;
	}

	public void setCaseListBean(RoutineXmlBean.CaseListBean caseListBean) {
		this.caseListBean = caseListBean;
	}

	/**
	 * The result is whatever DataStaticClass makes of TEXT; getText still gives the raw element
	 * text.
	 */
	public String getCnEnText() {
		return DataStaticClass.getXmlLangugeShowString(this.getText());
	}

	/**
	 * Lists most fields in declaration order; stepSubType, appendValue, offset, factor, the three
	 * no-care response fields and noCareResult are not printed, and null strings appear as 'null'
	 * inside the quotes.
	 */
	@Override
	public String toString() {
		return "Step{" +
				"sleep=" + sleep +
				", oKey='" + oKey + '\'' +
				", inKey='" + inKey + '\'' +
				", stepType='" + stepType + '\'' +
				", text='" + text + '\'' +
				", negMessage='" + negMessage + '\'' +
				", regCheck='" + regCheck + '\'' +
				", exceptionExit='" + exceptionExit + '\'' +
				", ecuOverride='" + ecuOverride + '\'' +
				", functionalAddressEnable='" + functionalAddressEnable + '\'' +
				", setValue='" + setValue + '\'' +
				", getValue='" + getValue + '\'' +
				", paraType='" + paraType + '\'' +
				", sid='" + sid + '\'' +
				", did='" + did + '\'' +
				", posResponse='" + posResponse + '\'' +
				", negResponse='" + negResponse + '\'' +
				", position=" + position +
				", size=" + size +
				", mask='" + mask + '\'' +
				", wid='" + wid + '\'' +
				", rid='" + rid + '\'' +
				", count=" + count +
				", fkey='" + fkey + '\'' +
				", tGoto=" + tGoto +
				", fGoto=" + fGoto +
				", value1='" + value1 + '\'' +
				", value2='" + value2 + '\'' +
				", codedValue='" + codedValue + '\'' +
				", ignoreList='" + ignoreList + '\'' +
				", operation='" + operation + '\'' +
				", para='" + para + '\'' +
				", targetValue='" + targetValue + '\'' +
				", compuMethod='" + compuMethod + '\'' +
				", conversion='" + conversion + '\'' +
				", timeOut=" + timeOut +
				", circleCount=" + circleCount +
				", length=" + length +
				", functionalAddress='" + functionalAddress + '\'' +
				", midRef='" + midRef + '\'' +
				", idRef='" + idRef + '\'' +
				", caseListBean=" + caseListBean +
				'}';
	}
}
