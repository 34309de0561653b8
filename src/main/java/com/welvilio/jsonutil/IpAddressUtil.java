/*
 * Converts IPv4 text or raw address bytes to an unsigned 32-bit value held in a long, and fetches
 * such an address from a URL whose response body is the address text. Parsing and fetching
 * failures come back as -1 rather than as exceptions.
 */
package com.welvilio.jsonutil;

import java.net.InetAddress;

import unnamed.StringUtils;

public final class IpAddressUtil {
	public static long bytesToLong(byte[] address) {
		long ipNum = 0x0;
		ipNum |= (address[3] & 0xff);
		ipNum |= ((address[2] << 8) & 0xff00);
		ipNum |= ((address[1] << 16) & 0xff0000);
		ipNum |= ((address[0] << 24) & 0xff000000L);
		return ipNum;
	}

	public static long ipToLong(String ip) {
		if (ip == null || ip.length() == 0)return -1;
		try {
			byte[] address = toAddressBytes(ip);
			long ipNum = 0x0;
			ipNum |= (address[3] & 0xff);
			ipNum |= ((address[2] << 8) & 0xff00);
			ipNum |= ((address[1] << 16) & 0xff0000);
			ipNum |= ((address[0] << 24) & 0xff000000L);
			return ipNum;
		} catch (Exception e) {
			return -1;
		}
	}

	public static byte[] toAddressBytes(String ip) {
		try {
			InetAddress addr = InetAddress.getByName(ip);
			return addr.getAddress();
		} catch (Exception e) {
			throw new IllegalArgumentException(StringUtils.concat(ip," is invalid IP"));
		}
	}

	// up to three rounds of three attempts, waiting a minute between rounds
	public static long fetchIpWithRetry(String url) {
		int outterLoop = 3, innerLoop = 3;
		long ip = -1;
		while (outterLoop > 0 && innerLoop > 0) {
			ip = fetchIp(url);
			if (ip == -1) {
				--innerLoop;
				if (innerLoop == 0) {
					--outterLoop;

					if (outterLoop == 0) {
						return -1;
					}

					try {
						// An interrupt during the wait restores the thread's flag and gives up
						// with -1 instead of retrying.
						Thread.sleep(60 * 1000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return -1;
					}

					innerLoop = 3;
				}
			} else {
				return ip;
			}
		}

		return -1;
	}

	public static long fetchIp(String url) {
		long ip = -1;

		if (null == url || url.length() == 0)return -1;

		try {
			final HttpResponse2 response = HttpClient.INSTANCE.get(url);

			// Only a 200 response counts. Its body is decoded with the platform charset and
			// trimmed before parsing, and anything else leaves -1.
			if (response != null && response.statusCode == 200) {
				final String resultIpString = new String(response.body);

				ip = IpAddressUtil.ipToLong(resultIpString.trim());
			}
		} catch (Throwable e) {
		}

		return ip;
	}
}
