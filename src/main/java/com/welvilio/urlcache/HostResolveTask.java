/*
 * Resolves one host name to an IP address string as a TimedTask that NetUrlCollector passes to a
 * TimedTaskRunner; a failed lookup is logged through the owner's logger and yields null.
 */
package com.welvilio.urlcache;

import com.welvilio.common.util.TimedTask;

import java.net.InetAddress;

/**
 * 异步解析http请求Host的任务
 * 
 */
public final class HostResolveTask implements TimedTask {

	public String urlHost;
	
	public NetUrlCollector owner;

	public HostResolveTask(NetUrlCollector owner, String urlHost) {
		this.owner = owner;
		this.urlHost = urlHost;
	}

	@Override
	public final Object call() {
		String hostName = null;

		try {
			hostName = InetAddress.getByName(urlHost).getHostAddress();
		} catch (Exception e) {
			owner.log.error("Exception getHostAddressAsync", e);
		}
		
		return hostName;
	}
	
}
