package com.pelletro.power.presenter;

import android.text.TextUtils;

import com.actia.sdvci.DiagFactory;
import com.actia.sdvci.bean.DiagHexaResult;
import com.actia.sdvci.utils.HexString;
import com.pelletro.power.bo.RoutineExecResult;
import com.pelletro.power.callback.ICustAnalyzerFunc;
import com.pelletro.power.callback.IRoutineFlowAnalyzer;
import com.pelletro.power.callback.OnDialogClickListener;
import com.pelletro.power.callback.RoutineFlowAnalyzerListener;
import com.pelletro.power.constant.CustRoutineStepType;
import com.pelletro.power.constant.DialogType;
import com.pelletro.power.constant.FlowParaType;
import com.pelletro.power.constant.RoutineStepType;
import com.pelletro.power.exception.DiagException;
import com.pelletro.power.utils.Utils;
import com.pelletro.power.xmlbean.CaseEntity;
import com.pelletro.power.xmlbean.Procedure;
import com.pelletro.power.xmlbean.Step;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the steps of a procedure in order on the calling (worker) thread, with the step rules of the
 * older interpreter (fm/home/TeshuDetile):
 * <ul>
 * <li>A request is SID+DID to ECU-OVERRIDE or the procedure's ECU. A reply starting with
 * POS-RESPONSE passes; any other reply, or none, fails the step.</li>
 * <li>A failed step jumps to F-GOTO (a 0-based step index) and the run goes on but ends failed
 * with that step's NEG-MESSAGE; without F-GOTO (0 or absent) the run ends there with it.</li>
 * <li>A dialog answered with cancel jumps the same way, or stops the run silently ("cancel").</li>
 * </ul>
 * Values read or typed in live in a table of names (SET-VALUE, GET-VALUE, CASE KEY) for one run.
 */
public class RoutineFlowAnalyzer implements IRoutineFlowAnalyzer {

    public static final String CANCEL = "cancel";

    private final Map<String, String> values = new HashMap<>();
    private final Map<CaseEntity, Integer> retries = new HashMap<>();
    private RoutineFlowAnalyzerListener listener;
    private volatile boolean cancelled;

    private int current;
    /** Index to run next instead of current + 1, or -1. */
    private int jump;
    /** Set when the step ends the run. */
    private RoutineExecResult end;
    private boolean stepFailed;
    private String failMessage;
    private boolean failed;

    @Override
    public RoutineExecResult executeFlow(Procedure procedure, ICustAnalyzerFunc func) throws Exception {
        return executeFlow(procedure, 0, func);
    }

    /** A procedure here addresses one ECU, so ecuSelIdx picks nothing. */
    @Override
    public RoutineExecResult executeFlow(Procedure procedure, int ecuSelIdx, ICustAnalyzerFunc func) throws Exception {
        values.clear();
        retries.clear();
        failed = false;
        failMessage = null;
        List<Step> steps = procedure.getStepList();
        current = 0;
        while (current < steps.size()) {
            if (cancelled) {
                return new RoutineExecResult(false, CANCEL);
            }
            Step step = steps.get(current);
            jump = -1;
            end = null;
            stepFailed = false;
            updateState(step, 1);
            if (func != null && !isBuiltIn(step.getStepType())) {
                func.executeStep(procedure, step, this);
            } else {
                executeStep(procedure, step);
            }
            if (cancelled) {
                return new RoutineExecResult(false, CANCEL);
            }
            updateState(step, stepFailed ? 3 : 2);
            if (end != null) {
                return end;
            }
            current = jump >= 0 ? jump : current + 1;
        }
        return new RoutineExecResult(!failed, failed ? failMessage : null);
    }

    private static boolean isBuiltIn(String type) {
        switch (type == null ? "" : type) {
            case RoutineStepType.SET:
            case RoutineStepType.SEND:
            case RoutineStepType.READ:
            case RoutineStepType.WRITE:
            case RoutineStepType.SEEDKEY:
            case RoutineStepType.INPUT:
            case RoutineStepType.NOTICE:
            case RoutineStepType.COMPARE:
            case RoutineStepType.SPLICE:
            case CustRoutineStepType.GET_SK:
            case CustRoutineStepType.GET_PIN:
            case CustRoutineStepType.READSHOW:
            case CustRoutineStepType.READPROGRESS:
            case RoutineStepType.READCOMPARE:
            case CustRoutineStepType.INPUT_TIRE_PRESSURE:
            case CustRoutineStepType.ITEM_SELECTED_DIALOG:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void executeStep(Procedure procedure, Step step) throws Exception {
        String type = step.getStepType() == null ? "" : step.getStepType();
        switch (type) {
            case RoutineStepType.SET:
                // shows its text only
                break;
            case CustRoutineStepType.GET_SK:
            case CustRoutineStepType.GET_PIN:
                // declares the value, still empty: a later INPUT of it prompts
                values.put(step.getSetValue(), null);
                break;
            case RoutineStepType.SPLICE: {
                StringBuilder sb = new StringBuilder();
                for (CaseEntity c : cases(step)) {
                    String v = values.get(c.getKey());
                    sb.append(v == null ? "" : v);
                }
                values.put(step.getSetValue(), sb.toString().trim());
                break;
            }
            case RoutineStepType.COMPARE: {
                // the values named by the first case's KEY and VALUE must be equal
                CaseEntity c = cases(step).get(0);
                String a = values.get(c.getKey());
                if (a == null || !a.equals(values.get(c.getValue()))) {
                    fail(step, step.getNegMessage());
                }
                break;
            }
            case RoutineStepType.INPUT:
                input(step, DialogType.INPUT_DATA);
                break;
            case CustRoutineStepType.INPUT_TIRE_PRESSURE:
                input(step, DialogType.INPUT_TIRE_PRESSURE);
                break;
            case RoutineStepType.NOTICE:
                notice(step);
                break;
            case RoutineStepType.SEND:
                positiveReply(procedure, step, step.getRequestCMD());
                break;
            case RoutineStepType.WRITE:
                write(procedure, step);
                break;
            case RoutineStepType.READ: {
                String reply = positiveReply(procedure, step, step.getRequestCMD());
                if (reply != null && !TextUtils.isEmpty(step.getSetValue())) {
                    values.put(step.getSetValue(), cut(reply, step).trim());
                }
                break;
            }
            case CustRoutineStepType.READSHOW: {
                String reply = positiveReply(procedure, step, step.getRequestCMD());
                if (reply != null) {
                    // counted after the positive reply prefix
                    String shown = cut(reply.substring(upper(step.getPosResponse()).length()), step);
                    String text = step.getText() + shown;
                    if (ask(DialogType.ALERT_TEXT_SHOW, step.getText(), text, text) == null) {
                        stop();
                    }
                }
                break;
            }
            case CustRoutineStepType.READPROGRESS:
            case RoutineStepType.READCOMPARE:
                readCases(procedure, step, RoutineStepType.READCOMPARE.equals(type));
                break;
            case RoutineStepType.SEEDKEY:
                seedKey(procedure, step);
                break;
            case CustRoutineStepType.ITEM_SELECTED_DIALOG: {
                // PARA names RoutinesDataConfig/<PARA>.xml; SID+DID and the value GET-VALUE names are the current setting
                String data = step.getText() + "|" + step.getPara();
                String cur = TextUtils.isEmpty(step.getGetValue()) ? null : values.get(step.getGetValue());
                if (!TextUtils.isEmpty(cur)) {
                    data = data + "|" + step.getRequestCMD() + cur;
                }
                String request = ask(DialogType.ITEM_SELECTED_DIALOG, step.getText(), step.getText(), data);
                if (request == null) {
                    dialogCancelled(step);
                } else {
                    positiveReply(procedure, step, request);
                }
                break;
            }
            default:
                throw new DiagException("Unsupported step type: " + type);
        }
    }

    /** INPUT: asks for SET-VALUE unless it holds a value already; DEC2HEX and LENGTH shape the answer. */
    private void input(Step step, int dialogType) throws Exception {
        String key = step.getSetValue();
        if (!TextUtils.isEmpty(values.get(key))) {
            return;
        }
        String input = ask(dialogType, step.getText(), step.getText(), step.getText());
        if (input == null) {
            dialogCancelled(step);
            return;
        }
        input = input.trim();
        if (FlowParaType.DEC2HEX.equals(step.getParaType())) {
            input = Integer.toHexString(Integer.parseInt(input));
        }
        if (step.getLength() > 0 && step.getLength() >= input.length()) {
            StringBuilder sb = new StringBuilder();
            for (int i = input.length(); i < step.getLength(); i++) {
                sb.append('0');
            }
            input = sb.append(input).toString().toUpperCase();
        }
        values.put(key, input);
    }

    /**
     * NOTICE: the CASE texts (or TEXT) in an alert. Without STEP_SUB_TYPE, OK goes on; with it,
     * confirm jumps to F-GOTO and cancel to T-GOTO, and a missing jump stops the run.
     */
    private void notice(Step step) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (CaseEntity c : cases(step)) {
            sb.append(sb.length() > 0 ? "\n" : "").append(c.getCnEnText());
        }
        String text = sb.length() > 0 ? sb.toString() : step.getText();
        if (TextUtils.isEmpty(step.getStepSubType())) {
            if (ask(DialogType.ALERT_CAN_NOT_CANCEL, step.getText(), text, text) == null) {
                stop();
            }
        } else {
            goTo(ask(DialogType.ALERT_CAN_CANCEL, step.getText(), text, text) != null ? step.getfGoto() : step.gettGoto());
        }
    }

    /** WRITE: SID+DID, the value named by GET-VALUE (converted by PARA-TYPE), then APPEND-VALUE. */
    private void write(Procedure procedure, Step step) throws Exception {
        String value = "";
        String key = step.getGetValue();
        if (!TextUtils.isEmpty(key)) {
            value = values.get(key);
            if (value == null) {
                fail(step, step.getNegMessage());
                return;
            }
            if (FlowParaType.DEC2HEX.equals(step.getParaType())) {
                value = Integer.toHexString(Integer.parseInt(value));
            } else if (FlowParaType.ASCII2HEX.equals(step.getParaType())) {
                value = HexString.asciiToHex(value);
            }
        }
        String append = step.getAppendValue() == null ? "" : step.getAppendValue().trim();
        positiveReply(procedure, step, step.getRequestCMD() + value + append);
    }

    /**
     * READPROGRESS / READCOMPARE: the cut of the reply picks a CASE. RETURN passes. Otherwise
     * READPROGRESS runs the step again after INTERVAL ms; READCOMPARE does so only for CONTINUE,
     * at most RETRYCOUNT + 1 times, and then fails with the case's TEXT.
     */
    private void readCases(Procedure procedure, Step step, boolean compare) throws Exception {
        String reply = positiveReply(procedure, step, step.getRequestCMD());
        if (reply == null) {
            return;
        }
        String value = cut(reply, step);
        for (CaseEntity c : cases(step)) {
            if (!value.equalsIgnoreCase(c.getJcase())) {
                continue;
            }
            if (c.isJreturn()) {
                retries.clear();
            } else if (!compare) {
                again(c.getInterval());
            } else {
                int count = retries.containsKey(c) ? retries.get(c) : 0;
                if (c.isJcontinue() && count <= c.getRetryCount()) {
                    retries.put(c, count + 1);
                    again(c.getInterval());
                } else {
                    retries.clear();
                    stepFailed = true;
                    end = new RoutineExecResult(false, c.getText());
                }
            }
            return;
        }
        fail(step, step.getNegMessage());
    }

    /**
     * SEEDKEY: SID+DID asks for the seed (reply 67+DID+seed); the key from SeedKey is sent with
     * the DID plus one (reply 67+DID+1).
     */
    private void seedKey(Procedure procedure, Step step) throws Exception {
        String positive = Integer.toHexString(Integer.parseInt(step.getSid(), 16) + 0x40).toUpperCase();
        String reply = request(procedure, step, step.getRequestCMD());
        String prefix = positive + upper(step.getDid());
        if (reply == null || !reply.startsWith(prefix)) {
            fail(step, step.getNegMessage());
            return;
        }
        String seed = reply.substring(prefix.length());
        String ecu = ecuOf(procedure, step);
        String key;
        if (Utils.isEnCiPher(Utils.Type, Utils.Mode, Utils.RealName)) {
            key = com.cfmoto.security.SeedKey.seedToKey(procedure.getVehicleName(), ecu, seed, 3, step.getMask());
        } else {
            key = SeedKey.seedToKey(procedure.getVehicleName(), ecu, seed, SeedKey.getSecurityAccessLevel(reply), step.getMask());
        }
        String keyRequest = step.get27KeyReqCMD();
        reply = request(procedure, step, keyRequest + key);
        if (reply == null || !reply.startsWith(positive + keyRequest.substring(2))) {
            fail(step, step.getNegMessage());
        }
    }

    /** Sends the request; returns the reply when it starts with POS-RESPONSE, else fails the step and returns null. */
    private String positiveReply(Procedure procedure, Step step, String hex) {
        String reply = request(procedure, step, hex);
        if (reply != null && reply.startsWith(upper(step.getPosResponse()))) {
            return reply;
        }
        fail(step, step.getNegMessage());
        return null;
    }

    /** The reply as upper-case hex, or null when the ECU gave none. */
    private String request(Procedure procedure, Step step, String hex) {
        String ecu = ecuOf(procedure, step);
        DiagHexaResult result = DiagFactory.get().diagHexa(procedure.getVehicleName(), ecu, ecu, hex,
                "true".equalsIgnoreCase(step.getFunctionalAddressEnable()));
        return result.getRawBytes() == null ? null : HexString.bytesToHex(result.getRawBytes());
    }

    private static String ecuOf(Procedure procedure, Step step) {
        return TextUtils.isEmpty(step.getEcuOverride()) ? procedure.getEcuName() : step.getEcuOverride();
    }

    /** POSITION and SIZE count hex characters. */
    private static String cut(String hex, Step step) {
        return hex.substring(step.getPosition(), step.getPosition() + step.getSize());
    }

    private static String upper(String s) {
        return s == null ? "" : s.toUpperCase();
    }

    private static List<CaseEntity> cases(Step step) {
        if (step.getCaseListBean() == null || step.getCaseListBean().getCaseList() == null) {
            return new ArrayList<>();
        }
        return step.getCaseListBean().getCaseList();
    }

    private void fail(Step step, String message) {
        stepFailed = true;
        if (step.getfGoto() > 0) {
            failed = true;
            failMessage = message;
            jump = step.getfGoto();
        } else {
            end = new RoutineExecResult(false, message);
        }
    }

    private void dialogCancelled(Step step) {
        if (step.getfGoto() > 0) {
            fail(step, step.getNegMessage());
        } else {
            stop();
        }
    }

    private void goTo(int index) {
        if (index > 0) {
            jump = index;
        } else {
            stop();
        }
    }

    /** Ends the run without a message, as when the user stops it. */
    private void stop() {
        end = new RoutineExecResult(false, CANCEL);
    }

    private void again(int interval) throws InterruptedException {
        long until = System.currentTimeMillis() + interval;
        while (!cancelled && System.currentTimeMillis() < until) {
            Thread.sleep(Math.min(20, Math.max(1, until - System.currentTimeMillis())));
        }
        jump = current;
    }

    /** Shows a dialog through the listener and waits for the answer; null for cancel or a stopped run. */
    private String ask(int dialogType, String title, String message, String desc) throws InterruptedException {
        final String[] answer = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        listener.showDialog(dialogType, title, message, desc, new OnDialogClickListener() {
            @Override
            public void confirm(String value) {
                answer[0] = value == null ? "" : value;
                latch.countDown();
            }

            @Override
            public void cancel() {
                latch.countDown();
            }
        });
        while (!cancelled && !latch.await(20, TimeUnit.MILLISECONDS)) {
            // waits for the user
        }
        return cancelled ? null : answer[0];
    }

    private void updateState(Step step, int state) {
        step.setState(state);
        if (listener != null) {
            listener.updateStepState(step);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void setRoutineFlowAnalyzerListener(RoutineFlowAnalyzerListener listener) {
        this.listener = listener;
    }
}
