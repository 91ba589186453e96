/*
 * Indicator contract: bound to a ViewFlow, told of view switches and scroll offsets.
 */
package com.qr.yiai.cusview.viewflow;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow viewFlow);

	public void onScrolled(int h, int v, int oldH, int oldV);
}
