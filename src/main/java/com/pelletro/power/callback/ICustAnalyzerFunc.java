package com.pelletro.power.callback;

import com.pelletro.power.presenter.RoutineFlowAnalyzer;
import com.pelletro.power.xmlbean.Procedure;
import com.pelletro.power.xmlbean.Step;

//自定义解析器时实现这些回调函数
public interface ICustAnalyzerFunc {
	
	/**
	 * 执行自定义步骤
	 * @param procedure 流程
	 * @param step 当前步骤
	 * @param target 调用此回调的解析器
	 * @throws Exception 
	 */
	void executeStep(Procedure procedure, Step step, RoutineFlowAnalyzer target) throws Exception;
}
