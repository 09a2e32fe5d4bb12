package com.pelletro.power.utils;

import android.util.Xml;

import com.pelletro.power.databean.SpecialBean;
import com.pelletro.power.xmlbean.AutoldentModelBean;
import com.pelletro.power.xmlbean.AutoldentYearBean;
import com.pelletro.power.xmlbean.CaseBean;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * XmlPull readers of the asset XML files. Shapes read (the asset files must follow them):
 *
 * vehicle-identity-ev.xml (getPersons):
 *   <Persons>
 *     <Person name="series">
 *       <Year year="/">
 *         <Model Model="model name">
 *           <Ecu EcuName="VCU_CAN" EcuType="VCU" EcuControl="CAN-VCU" EcuNameShow="VCU"
 *                EcuParts="" EcuHardwareVesion="" EcuSoftVesion=""/>
 *         </Model>
 *       </Year>
 *     </Person>
 *   </Persons>
 *
 * Ecu-identity.xml (getPersonsNew): <Persons><Person name="CAN-VCU"/>...</Persons>
 * (only the name of each Person is read).
 *
 * AutoIdent/AutoIdent.xml (getAutoldentModel reads the Model elements, getAutoldentYear the Year elements):
 *   <AutoIdent>
 *     <Model name="model name" dispname="shown name" rangecode="VIN chars 4-7"/>
 *     <Year name="2023" rangecode="VIN char 10"/>
 *   </AutoIdent>
 *
 * Step files, special/*.xml and the routine folder (getXmlTextConten). They use the same element names as
 * xmlbean.Step, because the routine folder is also read through XStream:
 *   <ROUTINE><PROCEDURE><STEPS ECU-ID="ecu name">
 *     <STEP>
 *       <STEP-TYPE/> <STEP_SUB_TYPE/> <TEXT/> <SID/> <DID/> <POS-RESPONSE/> <NEG-RESPONSE/>
 *       <NEG-MESSAGE/> <NE-TEXT/> <SLEEP/> <VEHICLE/> <ECU-OVERRIDE/> <T-GOTO/> <F-GOTO/>
 *       <GET-VALUE/> <SET-VALUE/> <VALUE/> <APPEND-VALUE/> <PARA-TYPE/> <IN-KEY/>
 *       <POSITION/> <SIZE/> <COUNT/> <LENGTH/> (integers)
 *       <FUNCTIONAL-ADDRESS-ENABLE/> <NO-CARE-NO-RESPONSE/> (true/false)
 *       <CASELIST>
 *         <CASE><CASE>matched value</CASE><KEY/><VALUE/><O-VALUE/><T-VALUE/><TEXT/>
 *               <INTERVAL/><RETRYCOUNT/><RETURN>true</RETURN><CONTINUE>false</CONTINUE></CASE>
 *       </CASELIST>
 *     </STEP>
 *   </STEPS></PROCEDURE></ROUTINE>
 *   The envelope names are not checked: every STEP is read. The ECU-ID attribute of an enclosing element is
 *   the ECU name of the steps after it. Other elements are skipped.
 */
public class PULLService {

	public List<Person> getPersons(InputStream inputStream) throws Exception {
		XmlPullParser parser = newParser(inputStream);
		List<Person> persons = new ArrayList<Person>();
		Person person = null;
		Year year = null;
		Model model = null;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if ("Person".equals(tag)) {
					person = new Person();
					person.setName(parser.getAttributeValue(null, "name"));
					persons.add(person);
				} else if ("Year".equals(tag) && person != null) {
					year = new Year();
					String value = parser.getAttributeValue(null, "year");
					if (value != null) {
						year.setYear(value);
					}
					person.getYear_list().add(year);
				} else if ("Model".equals(tag) && year != null) {
					model = new Model();
					String value = parser.getAttributeValue(null, "Model");
					if (value != null) {
						model.setModel(value);
					}
					year.getList_model().add(model);
				} else if ("Ecu".equals(tag) && model != null) {
					model.getList_ecu().add(readEcu(parser));
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				String tag = parser.getName();
				if ("Person".equals(tag)) {
					person = null;
				} else if ("Year".equals(tag)) {
					year = null;
				} else if ("Model".equals(tag)) {
					model = null;
				}
			}
			eventType = parser.next();
		}
		return persons;
	}

	public List<Person> getPersonsNew(InputStream inputStream) throws Exception {
		XmlPullParser parser = newParser(inputStream);
		List<Person> persons = new ArrayList<Person>();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && "Person".equals(parser.getName())) {
				Person person = new Person();
				person.setName(parser.getAttributeValue(null, "name"));
				persons.add(person);
			}
			eventType = parser.next();
		}
		return persons;
	}

	public List<AutoldentModelBean> getAutoldentModel(InputStream inputStream) throws Exception {
		XmlPullParser parser = newParser(inputStream);
		List<AutoldentModelBean> models = new ArrayList<AutoldentModelBean>();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && "Model".equals(parser.getName())) {
				AutoldentModelBean bean = new AutoldentModelBean();
				bean.setName(parser.getAttributeValue(null, "name"));
				bean.setDispname(parser.getAttributeValue(null, "dispname"));
				bean.setRangecode(parser.getAttributeValue(null, "rangecode"));
				models.add(bean);
			}
			eventType = parser.next();
		}
		return models;
	}

	public List<AutoldentYearBean> getAutoldentYear(InputStream inputStream) throws Exception {
		XmlPullParser parser = newParser(inputStream);
		List<AutoldentYearBean> years = new ArrayList<AutoldentYearBean>();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG && "Year".equals(parser.getName())) {
				AutoldentYearBean bean = new AutoldentYearBean();
				bean.setName(parser.getAttributeValue(null, "name"));
				bean.setRangecode(parser.getAttributeValue(null, "rangecode"));
				years.add(bean);
			}
			eventType = parser.next();
		}
		return years;
	}

	public List<SpecialBean> getXmlTextConten(InputStream inputStream) throws Exception {
		XmlPullParser parser = newParser(inputStream);
		List<SpecialBean> steps = new ArrayList<SpecialBean>();
		String ecuName = null;
		SpecialBean step = null;
		List<CaseBean> cases = null;
		CaseBean caseBean = null;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				String ecuId = parser.getAttributeValue(null, "ECU-ID");
				if (ecuId != null) {
					ecuName = ecuId;
				}
				if ("STEP".equals(tag)) {
					step = new SpecialBean();
					step.setEcuName(ecuName);
				} else if (step == null) {
					// outside a step: only the ECU-ID attribute matters
				} else if ("CASELIST".equals(tag)) {
					cases = new ArrayList<CaseBean>();
					step.setCaseLists(cases);
				} else if ("CASE".equals(tag) && cases != null && caseBean == null) {
					caseBean = new CaseBean();
					cases.add(caseBean);
				} else if (caseBean != null) {
					readCaseField(parser, tag, caseBean);
				} else {
					readStepField(parser, tag, step);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				String tag = parser.getName();
				if ("CASE".equals(tag)) {
					caseBean = null;
				} else if ("CASELIST".equals(tag)) {
					cases = null;
				} else if ("STEP".equals(tag) && step != null) {
					steps.add(step);
					step = null;
				}
			}
			eventType = parser.next();
		}
		return steps;
	}

	private XmlPullParser newParser(InputStream inputStream) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		return parser;
	}

	private Ecu readEcu(XmlPullParser parser) {
		Ecu ecu = new Ecu();
		String value = parser.getAttributeValue(null, "EcuName");
		if (value != null) ecu.setEcuName(value);
		value = parser.getAttributeValue(null, "EcuType");
		if (value != null) ecu.setEcuType(value);
		value = parser.getAttributeValue(null, "EcuControl");
		if (value != null) ecu.setEcuControl(value);
		value = parser.getAttributeValue(null, "EcuNameShow");
		if (value != null) ecu.setEcuNameShow(value);
		value = parser.getAttributeValue(null, "EcuParts");
		if (value != null) ecu.setEcuParts(value);
		value = parser.getAttributeValue(null, "EcuHardwareVesion");
		if (value != null) ecu.setEcuHardwareVesion(value);
		value = parser.getAttributeValue(null, "EcuSoftVesion");
		if (value != null) ecu.setEcuSoftVesion(value);
		return ecu;
	}

	/**
	 * Reads the text of one leaf element of a STEP. An element with children is not a field and is skipped.
	 */
	private void readStepField(XmlPullParser parser, String tag, SpecialBean step) throws Exception {
		switch (tag) {
			case "STEP-TYPE": step.setSetType(text(parser)); break;
			case "STEP_SUB_TYPE": step.setSTEP_SUB_TYPE(text(parser)); break;
			case "TEXT": step.setText(text(parser)); break;
			case "SID": step.setSid(text(parser)); break;
			case "DID": step.setDid(text(parser)); break;
			case "POS-RESPONSE": step.setPosres(text(parser)); break;
			case "NEG-RESPONSE": step.setNegres(text(parser)); break;
			case "NEG-MESSAGE": step.setNegmessage(text(parser)); break;
			case "NE-TEXT": step.setNeText(text(parser)); break;
			case "SLEEP": step.setSleep(text(parser)); break;
			case "VEHICLE": step.setVEHICLE(text(parser)); break;
			case "ECU-OVERRIDE": step.setECU_OVERRIDE(text(parser)); break;
			case "T-GOTO": step.setT_GOTO(text(parser)); break;
			case "F-GOTO": step.setF_GOTO(text(parser)); break;
			case "GET-VALUE": step.setGET_VALUE(text(parser)); break;
			case "SET-VALUE": step.setSET_VALUE(text(parser)); break;
			case "VALUE": step.setVALUE(text(parser)); break;
			case "APPEND-VALUE": step.setAppendValue(text(parser)); break;
			case "PARA-TYPE": step.setParaType(text(parser)); break;
			case "IN-KEY": step.setIN_KEY(text(parser)); break;
			case "POSITION": step.setPosition(Integer.parseInt(text(parser))); break;
			case "SIZE": step.setSize(Integer.parseInt(text(parser))); break;
			case "COUNT": step.setCOUNT(Integer.parseInt(text(parser))); break;
			case "LENGTH": step.setLength(Integer.parseInt(text(parser))); break;
			case "FUNCTIONAL-ADDRESS-ENABLE": step.setFUNCTIONAL_ADDRESS_ENABLE(Boolean.parseBoolean(text(parser))); break;
			case "NO-CARE-NO-RESPONSE": step.setNO_CARE_NO_RESPONSE(Boolean.parseBoolean(text(parser))); break;
			default: break;
		}
	}

	private void readCaseField(XmlPullParser parser, String tag, CaseBean caseBean) throws Exception {
		switch (tag) {
			case "CASE": caseBean.setValue(text(parser)); break;
			case "KEY": caseBean.setKey(text(parser)); break;
			case "VALUE": caseBean.setVALUE(text(parser)); break;
			case "O-VALUE": caseBean.setO_VALUE(text(parser)); break;
			case "T-VALUE": caseBean.setT_VALUE(text(parser)); break;
			case "TEXT": caseBean.setText(text(parser)); break;
			case "INTERVAL": caseBean.setInterval(text(parser)); break;
			case "RETRYCOUNT": caseBean.setRETRYCOUNT(text(parser)); break;
			case "RETURN": caseBean.setReturnStatus(Boolean.parseBoolean(text(parser))); break;
			case "CONTINUE": caseBean.setContuineStatus(Boolean.parseBoolean(text(parser))); break;
			default: break;
		}
	}

	/** The element's text, trimmed; the parser is left on the element's end tag. */
	private String text(XmlPullParser parser) throws Exception {
		return parser.nextText().trim();
	}
}
