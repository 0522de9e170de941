/*
 * Static network helpers: one formats the local host's hardware address as six dash-separated hex
 * pairs, with a fixed fallback string; the other decides whether a mail domain resolves, caching
 * positive answers in MainFrame.freeMailDomains.
 */
package com.garsazo.robomail.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

import com.garsazo.robomail.app.MainFrame;

public abstract class NetworkUtils {


	public static final String getMacAddress() throws java.io.IOException
	{
		// Returned as is when no interface matches the local host address or any exception is
		// caught below.
		String retVal = "01-56-D4-85-F8-99";
		
		try
		{
			NetworkInterface networkInterface = NetworkInterface.getByInetAddress(InetAddress.getLocalHost());
			if (networkInterface != null) 
	        { 
				retVal = bytesToHex(networkInterface.getHardwareAddress()).toUpperCase();
				// Splits the twelve hex digits of a six-byte address into pairs, e.g. 0A1B2C3D4E5F
				// becomes 0A-1B-2C-3D-4E-5F.
				retVal = retVal.substring(0, 2) + '-'
									+ retVal.substring(2, 4) + '-'
									+ retVal.substring(4, 6) + '-'
									+ retVal.substring(6, 8) + '-'
									+ retVal.substring(8, 10) + '-'
									+ retVal.substring(10, 12);
	        }
		} catch (UnknownHostException un) 
		{
			un.printStackTrace();
		} catch (SocketException se) 
		{
			se.printStackTrace();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		if (retVal == null || retVal.trim().length() == 0) 
			retVal = "01-56-D4-85-F8-99";
		return retVal;
	}

	public static boolean isReachableHost(String host)
	{
		// Domains already in the shared set count as reachable without a lookup.
		if (MainFrame.freeMailDomains.contains(host))
			return true;
		
		try
		{
			InetAddress.getByName(host);
		} catch(UnknownHostException uh)
		{
			// A domain with no address of its own may still resolve with a www prefix, so that is
			// tried before giving up.
			try
			{
				InetAddress.getByName("www."+host);
			} catch(UnknownHostException wu)
			{
				return false;
			}
		}
		
		// Successful lookups are added to the shared set, so later calls for the same host skip
		// DNS.
		MainFrame.freeMailDomains.add(host);
		return true;
	}
	
    private static String bytesToHex(byte[] in) {
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < in.length; i++){
          // Adding 0x100 forces three hex digits so substring(1) keeps two with a leading zero,
          // e.g. byte 0x0A gives 10a, then 0a.
          buf.append(Integer.toString((in[i] & 0xff) + 0x100, 16).substring(1));
        }
        return buf.toString();
    }

}
