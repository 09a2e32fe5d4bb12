/*
 * Presents the routine screen, holding the chosen Routine, its type and the view. loadRoutineStep
 * parses the routine XML on a worker thread into a Procedure plus the steps that have text.
 * executeRoutine waits for that load, then runs the procedure through a new RoutineFlowAnalyzer on
 * its own thread. loadThread and analyzer act as tokens: each posted callback checks that its
 * thread or analyzer is still current, so cancelled loads and stopped runs never reach the view.
 * setContext, setV and setRoutine must come first.
 */
package com.pelletro.power.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelletro.power.ac.KongzhiqQIActivity;
import com.pelletro.power.bo.Routine;
import com.pelletro.power.bo.RoutineExecResult;
import com.pelletro.power.bo.RoutineStep;
import com.pelletro.power.callback.OnDialogClickListener;
import com.pelletro.power.callback.RoutineFlowAnalyzerListener;
import com.pelletro.power.fm.home.IRoutineExecFragment;
import com.pelletro.power.helper.EcuFullNameManager;
import com.pelletro.power.utils.BeanConvert;
import com.pelletro.power.utils.XmlUtils;
import com.pelletro.power.xmlbean.Procedure;
import com.pelletro.power.xmlbean.RoutineXmlBean;
import com.pelletro.power.xmlbean.Step;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the routine file of the chosen Routine and runs it with a RoutineFlowAnalyzer on a worker
 * thread. Everything reaches the view on the main thread.
 */
public class RoutineExecuteP implements IRoutineExecuteP {

    private Context context;
    private IRoutineExecFragment v;
    private Routine routine;
    private int routineType;
    /**
     * Every view call is posted here, so it runs on the main thread whatever thread produced it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Written by the load thread and read by the run thread. It stays null until a load succeeds.
     */
    private volatile Procedure procedure;
    private volatile List<RoutineStep> routineSteps = new ArrayList<>();
    private volatile Thread loadThread;
    private volatile RoutineFlowAnalyzer analyzer;

    public RoutineExecuteP() {
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context c) {
        this.context = c;
    }

    @Override
    public void init() {
    }

    /** Parses the routine file in the background; the view gets the (not yet shown) steps after its views exist. */
    @Override
    public void loadRoutineStep() {
        // Clearing the token first makes any earlier load discard its result.
        cancelLoadRoutineStep();
        // Reset so that a run started now waits for this load instead of using the previous
        // routine.
        procedure = null;
        // Captured now so that a later setRoutine does not change the file this load reads.
        final Routine r = routine;
        loadThread = new Thread() {
            @Override
            public void run() {
                final Thread self = this;
                try {
                    RoutineXmlBean bean = XmlUtils.parseFromXml(context, RoutineXmlBean.class, r.getPath());
                    final Procedure p = BeanConvert.convertProcedure(KongzhiqQIActivity.carname, r.getEcuName(), bean.getProcedure());
                    final List<RoutineStep> steps = new ArrayList<>();
                    for (Step step : p.getStepList()) {
                        // Every step, listed or not, starts as unreached, which clears any state
                        // left from an earlier run.
                        step.setState(0);
                        // a step without TEXT has nothing to show
                        if (!TextUtils.isEmpty(step.getText())) {
                            steps.add(new RoutineStep(step));
                        }
                    }
                    // A load that was cancelled or replaced while parsing stops here without
                    // touching the shared fields.
                    if (loadThread != self) {
                        return;
                    }
                    routineSteps = steps;
                    procedure = p;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread, because a cancel can happen
                            // between posting and running.
                            if (loadThread == self) {
                                v.refreshRoutineSteps(steps);
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadThread == self) {
                                // A parse failure reaches the view as a failed result carrying the
                                // exception message.
                                v.updateRoutineExecuteResult(false, e.getMessage());
                            }
                        }
                    });
                }
            }
        };
        loadThread.start();
    }

    @Override
    public void cancelLoadRoutineStep() {
        // Only clears the token. The parse already running is not interrupted; its result is just
        // ignored.
        loadThread = null;
    }

    @Override
    public void resetRoutineStep() {
        for (RoutineStep routineStep : routineSteps) {
            routineStep.getStep().setState(0);
        }
        v.refreshRoutineSteps(routineSteps);
    }

    @Override
    public void executeRoutine() {
        // The current load is captured before the run thread starts. With no load pending, the run
        // uses whatever procedure is already set.
        final Thread load = loadThread;
        final RoutineFlowAnalyzer a = new RoutineFlowAnalyzer();
        a.setRoutineFlowAnalyzerListener(new RoutineFlowAnalyzerListener() {
            @Override
            public void updateStepState(Step step) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Updates from an analyzer that was stopped or replaced are dropped. The
                        // whole step list is redrawn, not just the changed step.
                        if (analyzer == a) {
                            v.refreshRoutineSteps(routineSteps);
                        }
                    }
                });
            }

            @Override
            public void showDialog(final int dialogType, final String title, final String message, final String desc, final OnDialogClickListener l) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dialogs are forwarded without the analyzer check, so a dialog requested
                        // just before a stop still appears.
                        v.showDialog(dialogType, title, message, desc, l);
                    }
                });
            }
        });
        analyzer = a;
        new Thread() {
            @Override
            public void run() {
                RoutineExecResult result;
                try {
                    // the run starts once the routine file is read
                    if (load != null) {
                        load.join();
                    }
                    Procedure p = procedure;
                    // With no procedure, because the load failed or was cancelled, the run ends as
                    // a failure with an empty message.
                    result = p == null ? new RoutineExecResult(false, "") : a.executeFlow(p, null);
                } catch (Exception e) {
                    // Also catches an interrupted join and any exception the analyzer throws.
                    result = new RoutineExecResult(false, e.getMessage());
                }
                final RoutineExecResult r = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // a stopped run has been answered already
                        if (analyzer == a) {
                            analyzer = null;
                            v.updateRoutineExecuteResult(r.isSuccess(), r.getMessage());
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void stopExecuteRoutine() {
        RoutineFlowAnalyzer a = analyzer;
        // Cleared before cancel, so the run's final post sees a different analyzer and the view
        // gets no result for a stopped run.
        analyzer = null;
        if (a != null) {
            a.cancel();
        }
    }

    @Override
    public void setV(IRoutineExecFragment v) {
        this.v = v;
    }

    @Override
    public void setRoutine(Routine routine) {
        this.routine = routine;
    }

    @Override
    public String getRoutineName() {
        return routine == null ? null : routine.getName();
    }

    @Override
    public String getEcuFullName() {
        int id = EcuFullNameManager.getEcuFullNameIdByEcuName(routine.getEcuName());
        // An id of 0 means no full name is known, so the raw ECU name is returned. This needs
        // setRoutine and setContext to have been called.
        return id == 0 ? routine.getEcuName() : context.getString(id);
    }

    @Override
    public Routine getRoutine() {
        return routine;
    }

    @Override
    public void setRoutineType(int t) {
        this.routineType = t;
    }

    @Override
    public int getRoutineType() {
        return routineType;
    }
}
