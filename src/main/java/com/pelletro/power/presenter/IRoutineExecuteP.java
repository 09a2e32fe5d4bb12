/*
 * Presenter contract for running a routine, extending IP. It holds the routine, its type and an
 * IRoutineExecFragment view. It exposes paired start and cancel or stop calls for loading steps
 * and for executing.
 */
package com.pelletro.power.presenter;

import com.pelletro.power.bo.Routine;
import com.pelletro.power.fm.home.IRoutineExecFragment;

public  interface IRoutineExecuteP extends IP{

	  public void loadRoutineStep();

	  public void cancelLoadRoutineStep();

	  public void resetRoutineStep();

	  public void executeRoutine();

	  public void stopExecuteRoutine();

	  public void setV(IRoutineExecFragment v) ;

	  public void setRoutine(Routine routine);

	  public String getRoutineName() ;

	  public String getEcuFullName() ;

	  public Routine getRoutine() ;

	  public void setRoutineType(int t) ;

	  public int getRoutineType();
}
