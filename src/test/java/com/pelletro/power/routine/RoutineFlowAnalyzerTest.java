/*
 * Builds routine procedures from XML fragments, converts them for FA80's VCU_CAN and runs them
 * with RoutineFlowAnalyzer.executeFlow against a VCI script of request and reply pairs. The
 * helpers at the bottom build the XML: send splits a request into SID and DID, write and
 * readCompare fill in their fixed tags, and step wraps any body. The listener from analyzer
 * answers each dialog with the next entry of answers and records the dialog type in dialogs. The
 * tests then compare each result's success and message and, where jumps matter, the state of each
 * step.
 */
package com.pelletro.power.routine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.actia.sdvci.DiagFactory;
import com.pelletro.power.VciTestSupport;
import com.pelletro.power.bo.RoutineExecResult;
import com.pelletro.power.callback.OnDialogClickListener;
import com.pelletro.power.callback.RoutineFlowAnalyzerListener;
import com.pelletro.power.presenter.RoutineFlowAnalyzer;
import com.pelletro.power.utils.BeanConvert;
import com.pelletro.power.utils.XmlUtils;
import com.pelletro.power.xmlbean.Procedure;
import com.pelletro.power.xmlbean.RoutineXmlBean;
import com.pelletro.power.xmlbean.Step;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** The step rules of the routine engine, on procedures written here, against scripts written here. */
@RunWith(RobolectricTestRunner.class)
public class RoutineFlowAnalyzerTest {
    /**
     * The folder that holds each script file written by script.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Answers for the dialogs, in turn: a value confirms, null cancels. */
    private final Deque<String> answers = new LinkedList<>();
    /**
     * Dialog types in the order they are shown, shared by every analyzer the test creates.
     */
    private final List<Integer> dialogs = new ArrayList<>();

    @After
    public void tearDown() {
        // Drops the script path that script set, so it does not carry into later tests.
        System.clearProperty("vci.script");
    }

    @Test
    public void responseChecksAndGotoJumps() throws Exception {
        // Each answer gives VCU_CAN's reply to one request; a request with no entry gets no reply.
        script("<answer request='1003' response='7F1022'/><answer request='3101AA' response='7101AA'/>"
                + "<answer request='1101' response='5101'/>");
        // a negative reply jumps to F-GOTO; the run goes on but ends failed with that step's message
        Procedure p = procedure(send("1003", "5003", "<F-GOTO>2</F-GOTO><NEG-MESSAGE>no session</NEG-MESSAGE>")
                + send("3101AA", "7101AA", "") + send("1101", "5101", ""));
        // The first step gets 7F1022 instead of 5003 and jumps: step 1 ends in state 3, step 2 is
        // passed over and keeps 0, and step 3 reaches 2, so F-GOTO 2 names the third step.
        RoutineExecResult r = run(p);
        assertFalse(r.isSuccess());
        assertEquals("no session", r.getMessage());
        assertEquals(Arrays.asList(3, 0, 2), states(p));

        // no reply and no F-GOTO: the run ends at that step
        p = procedure(send("22FFFF", "62FFFF", "<NEG-MESSAGE>no reply</NEG-MESSAGE>") + send("1101", "5101", ""));
        // 22FFFF has no scripted answer, so the run stops at the first step and the second keeps
        // state 0.
        r = run(p);
        assertEquals("no reply", r.getMessage());
        assertEquals(Arrays.asList(3, 0), states(p));

        // a reply other than POS-RESPONSE fails too; all positive succeeds
        assertFalse(run(procedure(send("3101AA", "7101AB", ""))).isSuccess());
        assertTrue(run(procedure(send("3101AA", "7101AA", "") + send("1101", "5101", ""))).isSuccess());
    }

    @Test
    public void readAndWriteValues() throws Exception {
        script("<answer request='22F1A0' response='62F1A00BB8'/><answer request='2E01110BB801' response='6E0111'/>"
                + "<answer request='2E011200FF' response='6E0112'/><answer request='2E01134142' response='6E0113'/>");
        // The two INPUT steps take these answers in turn.
        answers.add("255");
        answers.add("AB");
        // READ takes SIZE 4 characters from POSITION 6 of 62F1A00BB8, giving 0BB8 as Read, and the
        // first WRITE sends it with 01, its spaces dropped; DEC2HEX with LENGTH 4 turns 255 into
        // 00FF and ASCII2HEX turns AB into 4142, as the scripted requests expect.
        Procedure p = procedure(
                step("READ", "<SID>22</SID><DID>F1A0</DID><POS-RESPONSE>62F1A0</POS-RESPONSE>"
                        + "<POSITION>6</POSITION><SIZE>4</SIZE><SET-VALUE>Read</SET-VALUE>")
                        + write("0111", "Read", "<APPEND-VALUE> 01 </APPEND-VALUE>")
                        + step("INPUT", "<SET-VALUE>Typed</SET-VALUE><PARA-TYPE>DEC2HEX</PARA-TYPE><LENGTH>4</LENGTH>")
                        + write("0112", "Typed", "")
                        + step("INPUT", "<SET-VALUE>Text</SET-VALUE>")
                        + write("0113", "Text", "<PARA-TYPE>ASCII2HEX</PARA-TYPE>"));
        assertTrue(run(p).isSuccess());
        // Each INPUT step showed one dialog, both of type 2.
        assertEquals(Arrays.asList(2, 2), dialogs);

        // WRITE of a value never read or typed fails
        RoutineExecResult r = run(procedure(write("0111", "Missing", "<NEG-MESSAGE>nothing to write</NEG-MESSAGE>")));
        // The procedure has no READ or INPUT step, so the value named Missing was never set.
        assertEquals("nothing to write", r.getMessage());
    }

    @Test
    public void seedKeyStep() throws Exception {
        // The shipped vehicle supplies the seed and key answers instead of a script.
        VciTestSupport.connectShippedVehicle();
        String seedKey = step("SEEDKEY", "<SID>27</SID><DID>01</DID><NEG-MESSAGE>denied</NEG-MESSAGE>");
        // VCU_CAN sends seed 11223344 and takes only the key of that seed
        assertTrue(run(procedure(seedKey)).isSuccess());
        // BMS_CAN answers the seed but no key
        Procedure bms = BeanConvert.convertProcedure("FA80", "BMS_CAN", parse(seedKey).getProcedure());
        // The same step, converted for BMS_CAN.
        assertEquals("denied", run(bms).getMessage());
    }

    @Test
    public void retriesUntilRetryCount() throws Exception {
        String answers = "<answer request='3103F0' response='7103F001'/><answer request='3103F0' response='7103F001'/>"
                + "<answer request='3103F0' response='7103F001'/><answer request='3103F0' response='7103F000'/>";
        // "01" is retried while the retries stay within RETRYCOUNT: 1 gives up at the third "01"
        script(answers);
        assertEquals("still busy", run(procedure(readCompare(1))).getMessage());
        // 2 reaches the "00" of the fourth reply
        script(answers);
        // The answers are scripted again, so the second run meets all four replies.
        assertTrue(run(procedure(readCompare(2))).isSuccess());
    }

    @Test
    public void cancelStopsTheRun() throws Exception {
        script("<answer request='3103F0' response='7103F001'/>");
        // One analyzer is kept so that cancel reaches the run it started.
        RoutineFlowAnalyzer analyzer = analyzer();
        // The only scripted reply carries 01, whose case waits 50 ms, so the run is still going
        // 300 ms in.
        Procedure progress = procedure(step("READPROGRESS", "<SID>31</SID><DID>03F0</DID><POS-RESPONSE>7103F0</POS-RESPONSE>"
                + "<POSITION>6</POSITION><SIZE>2</SIZE><CASELIST><CASE><CASE>00</CASE><RETURN>true</RETURN></CASE>"
                + "<CASE><CASE>01</CASE><INTERVAL>50</INTERVAL></CASE></CASELIST>"));
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The run goes on its own thread because executeFlow returns only when the procedure ends.
        Future<RoutineExecResult> run = executor.submit(() -> analyzer.executeFlow(progress, null));
        Thread.sleep(300);
        assertFalse(run.isDone());
        // Cancelling from the test thread ends the run with the CANCEL message within 5 s.
        analyzer.cancel();
        assertEquals(RoutineFlowAnalyzer.CANCEL, run.get(5, TimeUnit.SECONDS).getMessage());
        executor.shutdown();

        // a cancelled dialog stops the run the same way, or jumps to F-GOTO
        answers.add(null);
        // A null answer makes the listener cancel the INPUT dialog.
        assertEquals(RoutineFlowAnalyzer.CANCEL, run(procedure(step("INPUT", "<SET-VALUE>V</SET-VALUE>"))).getMessage());
        answers.add(null);
        script("<answer request='1101' response='5101'/>");
        // With F-GOTO the cancelled INPUT jumps to the third step instead, passing over 22FFFF,
        // and the run ends with its NEG-MESSAGE.
        Procedure p = procedure(step("INPUT", "<SET-VALUE>V</SET-VALUE><F-GOTO>2</F-GOTO><NEG-MESSAGE>no value</NEG-MESSAGE>")
                + send("22FFFF", "62FFFF", "") + send("1101", "5101", ""));
        assertEquals("no value", run(p).getMessage());
        assertEquals(Arrays.asList(3, 0, 2), states(p));
    }

    /**
     * Case 00 ends the step; case 01 asks again every 10 ms while within retryCount and fails with
     * still busy after that.
     */
    private static String readCompare(int retryCount) {
        return step("READCOMPARE", "<SID>31</SID><DID>03F0</DID><POS-RESPONSE>7103F0</POS-RESPONSE>"
                + "<POSITION>6</POSITION><SIZE>2</SIZE><CASELIST><CASE><CASE>00</CASE><RETURN>true</RETURN></CASE>"
                + "<CASE><CASE>01</CASE><CONTINUE>true</CONTINUE><INTERVAL>10</INTERVAL><RETRYCOUNT>" + retryCount
                + "</RETRYCOUNT><TEXT>still busy</TEXT></CASE></CASELIST>");
    }

    /**
     * The request's first two hex characters become the SID and the rest the DID, so 3101AA gives
     * SID 31 and DID 01AA.
     */
    private static String send(String request, String positive, String more) {
        return step("SEND", "<SID>" + request.substring(0, 2) + "</SID><DID>" + request.substring(2) + "</DID>"
                + "<POS-RESPONSE>" + positive + "</POS-RESPONSE>" + more);
    }

    private static String write(String did, String value, String more) {
        // The expected reply is 6E followed by the DID, and GET-VALUE names the stored value the
        // request carries.
        return step("WRITE", "<SID>2E</SID><DID>" + did + "</DID><GET-VALUE>" + value + "</GET-VALUE>"
                + "<POS-RESPONSE>6E" + did + "</POS-RESPONSE>" + more);
    }

    private static String step(String type, String body) {
        // Every step's TEXT is its type.
        return "<STEP><STEP-TYPE>" + type + "</STEP-TYPE><TEXT>" + type + "</TEXT>" + body + "</STEP>";
    }

    private static RoutineXmlBean parse(String steps) {
        // All steps sit in one procedure with GUID t and ECU-ID VCU_CAN.
        String xml = "<ROUTINE><PROCEDURE GUID='t'><STEPS ECU-ID='VCU_CAN'>" + steps + "</STEPS></PROCEDURE></ROUTINE>";
        return XmlUtils.parseFromXml(RoutineXmlBean.class, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static Procedure procedure(String steps) {
        // Converted for series FA80 and VCU_CAN, the ECU the scripts answer for.
        return BeanConvert.convertProcedure("FA80", "VCU_CAN", parse(steps).getProcedure());
    }

    private static List<Integer> states(Procedure p) {
        // One state per step, in procedure order.
        List<Integer> states = new ArrayList<>();
        for (Step step : p.getStepList()) {
            states.add(step.getState());
        }
        return states;
    }

    /** Connects a Bluetooth-type VCI to a script whose VCU_CAN gives these answers. */
    private void script(String answerLines) throws Exception {
        // The answers are wrapped in a vci root with one ecu element named VCU_CAN.
        File file = tmp.newFile();
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.println("<vci><ecu name='VCU_CAN'>" + answerLines + "</ecu></vci>");
        }
        System.setProperty("vci.script", file.getAbsolutePath());
        // A new VCI is created and connected for the script, and the main looper is idled so work
        // posted by the connect runs.
        DiagFactory.init(RuntimeEnvironment.getApplication(), DiagFactory.TYPE_BASIC);
        DiagFactory.get().connect();
        ShadowLooper.idleMainLooper();
    }

    private RoutineFlowAnalyzer analyzer() {
        RoutineFlowAnalyzer analyzer = new RoutineFlowAnalyzer();
        // State updates are ignored; each dialog is answered at once from answers, confirming with
        // a value or cancelling on null.
        analyzer.setRoutineFlowAnalyzerListener(new RoutineFlowAnalyzerListener() {
            @Override
            public void updateStepState(Step step) {
            }

            @Override
            public void showDialog(int dialogType, String title, String message, String desc, OnDialogClickListener l) {
                dialogs.add(dialogType);
                String answer = answers.poll();
                if (answer == null) {
                    l.cancel();
                } else {
                    l.confirm(answer);
                }
            }
        });
        return analyzer;
    }

    private RoutineExecResult run(Procedure p) throws Exception {
        // Each run gets a fresh analyzer, which shares answers and dialogs through the test's
        // fields.
        return analyzer().executeFlow(p, null);
    }
}
