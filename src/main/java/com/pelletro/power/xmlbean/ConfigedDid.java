/*
 * Maps a CONFIGDID XML element through XStream: five identifying strings come from attributes, and
 * each PARA child, with no wrapping element, becomes a Para in paraList. A Para holds byte and bit
 * positions and lengths as text plus a CASELIST, which CaseListBean unpacks into one
 * ConfigedDid.CaseEntity per CASE child. Data thus nests CONFIGDID, PARA, CASELIST, CASE, and
 * every level is a mutable object reachable through its getters.
 */
package com.pelletro.power.xmlbean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("CONFIGDID")
public class ConfigedDid {
	/**
	 * These five are read from attributes of the CONFIGDID element rather than from child
	 * elements, so each arrives as a string.
	 */
	@XStreamAsAttribute
	@XStreamAlias("vehicleName")
	public String vehicleName;
	@XStreamAsAttribute
	@XStreamAlias("ecuName")
	public String ecuName;
	@XStreamAsAttribute
	@XStreamAlias("protocol")
	public String protocol;
	@XStreamAsAttribute
	@XStreamAlias("tableName")
	public String tableName;

	@XStreamAsAttribute
	@XStreamAlias("sidDid")
	public String sidDid;

	/**
	 * Has no initializer, so it stays null until set or filled by parsing; getParaList returns
	 * this list itself, so changes to it show in this object.
	 */
	@XStreamImplicit(itemFieldName = "PARA")
	public List<Para> paraList;

	public String getVehicleName() {
		return vehicleName;
	}

	public void setVehicleName(String vehicleName) {
		this.vehicleName = vehicleName;
	}

	public String getEcuName() {
		return ecuName;
	}

	public void setEcuName(String ecuName) {
		this.ecuName = ecuName;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getSidDid() {
		return sidDid;
	}

	public void setSidDid(String sidDid) {
		this.sidDid = sidDid;
	}

	public List<Para> getParaList() {
		return paraList;
	}

	public void setParaList(List<Para> paraList) {
		this.paraList = paraList;
	}

	@XStreamAlias("PARA")
	public static class Para {
		@XStreamAlias("NAME")
		public String name;
		/**
		 * Offsets and lengths are kept as raw element text; callers must parse them before doing
		 * any arithmetic.
		 */
		@XStreamAlias("BYTE-START")
		public String byteStart;
		@XStreamAlias("BYTE-LENGTH")
		public String byteLength;
		@XStreamAlias("BIT-POSITION")
		public String bitPosition;
		@XStreamAlias("BIT-LENGTH")
		public String bitLength;
		@XStreamAlias("CASELIST")
		public CaseListBean caseListBean;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getByteStart() {
			return byteStart;
		}

		public void setByteStart(String byteStart) {
			this.byteStart = byteStart;
		}

		public String getByteLength() {
			return byteLength;
		}

		public void setByteLength(String byteLength) {
			this.byteLength = byteLength;
		}

		public String getBitPosition() {
			return bitPosition;
		}

		public void setBitPosition(String bitPosition) {
			this.bitPosition = bitPosition;
		}

		public String getBitLength() {
			return bitLength;
		}

		public void setBitLength(String bitLength) {
			this.bitLength = bitLength;
		}

		public CaseListBean getCaseListBean() {
			return caseListBean;
		}

		public void setCaseListBean(CaseListBean caseListBean) {
			this.caseListBean = caseListBean;
		}
	}

	@XStreamAlias("CASELIST")
	public static class CaseListBean {
		/**
		 * Within ConfigedDid the simple name CaseEntity resolves to the nested
		 * ConfigedDid.CaseEntity, not the package-level class, so each entry carries only the
		 * nested type's fields.
		 */
		@XStreamImplicit(itemFieldName = "CASE")
		public List<CaseEntity> caseList;

		public List<CaseEntity> getCaseList() {
			return caseList;
		}

		public void setCaseList(List<CaseEntity> caseList) {
			this.caseList = caseList;
		}

	}

	/**
	 * Shares its simple name and CASELIST alias with com.pelletro.power.xmlbean.CaseEntity, but adds
	 * only CASE and TEXT to ProcEntity. Write ConfigedDid.CaseEntity outside this file to avoid
	 * mixing them.
	 */
	@XStreamAlias("CASELIST")
	public static class CaseEntity extends ProcEntity {
		@XStreamAlias("CASE")
		public String jcase;
		@XStreamAlias("TEXT")
		public String text;

		public String getJcase() {
			return jcase;
		}

		public void setJcase(String jcase) {
			this.jcase = jcase;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

}
