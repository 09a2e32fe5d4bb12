/*
 * Maps a CASELIST element through XStream onto fields added to ProcEntity, each read from the
 * child element named in its alias. Only TEXT gets further processing, through getCnEnText; every
 * other field is returned as parsed.
 */
package com.pelletro.power.xmlbean;

import com.pelletro.power.utils.DataStaticClass;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * ConfigedDid.CaseEntity and ConfigedDid.CaseListBean carry the same CASELIST alias, which matters
 * when several of these classes are registered with one XStream instance.
 */
@XStreamAlias("CASELIST")
public class CaseEntity extends ProcEntity{

	@XStreamAlias("NAME")
	public String name;
	@XStreamAlias("CASE")
	public String jcase;
	@XStreamAlias("OPERATOR")
	public String operator;
	/**
	 * RETURN and CONTINUE are primitive booleans, so a case without those elements reads as false.
	 */
	@XStreamAlias("RETURN")
	public boolean jreturn;
	@XStreamAlias("GOTO")
	public String jgoto;
	@XStreamAlias("CONTINUE")
	public boolean jcontinue;
	/**
	 * INTERVAL and RETRYCOUNT must hold integer text; a missing element leaves 0.
	 */
	@XStreamAlias("INTERVAL")
	public int interval;
	@XStreamAlias("RETRYCOUNT")
	public int retryCount;
	@XStreamAlias("KEY")
	public String key;
	@XStreamAlias("VALUE")
	public String value;
	@XStreamAlias("TEXT")
	public String text;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJcase() {
		return jcase;
	}

	public void setJcase(String jcase) {
		this.jcase = jcase;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public boolean isJreturn() {
		return jreturn;
	}

	public void setJreturn(boolean jreturn) {
		this.jreturn = jreturn;
	}

	public String getJgoto() {
		return jgoto;
	}

	public void setJgoto(String jgoto) {
		this.jgoto = jgoto;
	}

	public boolean isJcontinue() {
		return jcontinue;
	}

	public void setJcontinue(boolean jcontinue) {
		this.jcontinue = jcontinue;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns whatever the helper makes of TEXT; the raw element text stays available from
	 * getText.
	 */
	public String getCnEnText() {
		return DataStaticClass.getXmlLangugeShowString(this.getText());
	}

	/**
	 * Prints name, jcase, jreturn, jgoto, jcontinue, key, value and text only; operator, interval
	 * and retryCount are not included, and null strings show as 'null' inside the quotes.
	 */
	@Override
	public String toString() {
		return "CaseEntity{" +
				"name='" + name + '\'' +
				", jcase='" + jcase + '\'' +
				", jreturn=" + jreturn +
				", jgoto='" + jgoto + '\'' +
				", jcontinue=" + jcontinue +
				", key='" + key + '\'' +
				", value='" + value + '\'' +
				", text='" + text + '\'' +
				'}';
	}
}
