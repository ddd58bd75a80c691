/*
 * Gives the JS bridge framework three modules, for the address picker, the date picker and audio
 * recording, as fresh instances on every getJsModulesList call, and registers no instance classes.
 */
package com.nd.sdp.android.common.ui.js;

import com.nd.sdp.android.common.ui.js.module.AddressPickerModule;
import com.nd.sdp.android.common.ui.js.module.AudioRecordModule;
import com.nd.sdp.android.common.ui.js.module.DatePickerModule;
import com.nd.smartcan.frame.js.IJsInstance;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.bridge.CommonJsInjectorProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 说明: Js调用组生成器<br/>
 */
public class JsBridgeGrpProvider implements CommonJsInjectorProvider {

	@Override
	public List<IJsModule> getJsModulesList() {
		// Capacity 3 matches the three modules added below, so the list never has to grow.
		List<IJsModule> list = new ArrayList<IJsModule>(3);
		list.add(new AddressPickerModule());
		list.add(new DatePickerModule());
		list.add(new AudioRecordModule());
		return list;
	}

	/**
	 * Collections.emptyList is a shared immutable list, so callers cannot add classes to it.
	 */
	@Override
	public List<Class<? extends IJsInstance>> getJsInstanceList() {
		//此处返回一个空的数据
		return Collections.emptyList();
	}

}
