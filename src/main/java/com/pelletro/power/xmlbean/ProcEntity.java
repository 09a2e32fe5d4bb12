package com.pelletro.power.xmlbean;

/**
 * Common base of the XStream-mapped routine entities (Step, CaseEntity, ConfigedDid.CaseEntity).
 * It adds no XML element of its own.
 */
public class ProcEntity {
}
