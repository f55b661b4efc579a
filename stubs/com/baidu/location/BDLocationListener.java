/* Stand-in for the Baidu location SDK (its served API differs): takes the fixes a LocationClient delivers. */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
