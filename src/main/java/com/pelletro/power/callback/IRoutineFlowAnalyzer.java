package com.pelletro.power.callback;

import com.pelletro.power.bo.RoutineExecResult;
import com.pelletro.power.xmlbean.Procedure;
import com.pelletro.power.xmlbean.Step;

public interface IRoutineFlowAnalyzer {
	/**
	 * 执行流程
	 * @param procedure 流程
	 * @param ecuSelIdx 运行时选择的控制模块索引
	 * @param func 回调函数
	 * @throws Exception 
	 */
	RoutineExecResult executeFlow(Procedure procedure, int ecuSelIdx, ICustAnalyzerFunc func) throws Exception;
	/**
	 * Same as the overload above but without a runtime module index; the implementation decides
	 * which module applies.
	 */
	RoutineExecResult executeFlow(Procedure procedure, ICustAnalyzerFunc func) throws Exception;
	void executeStep(Procedure procedure, Step step) throws Exception;
	/**
	 * 取消本次执行
	 */
	void cancel();

	/**
	 * 设置监听器
	 * @param listener
	 */
	void setRoutineFlowAnalyzerListener(RoutineFlowAnalyzerListener listener);
}
