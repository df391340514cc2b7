package com.calnovia.watpro.utils;

import Aladdin.Hasp;
import Aladdin.HaspApiVersion;

import com.calnovia.watpro.main.App;
import com.calnovia.watpro.main.LicenseDialog;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Timer;

/**
 * Class for managing hasp based licensing checks
 */
public final class LicenseChecker
{
    /**
     * Hasp instance for communicating with the sentinel key
     */
    static Hasp hasp = null;

    /**
     * Indicates if attempt has been made to connect
     */
    private static boolean           loginAttempted  = false;
    static boolean           licenseLost     = false;
    private static Date      expiryDate     = null;

    private final static String
        vendorKey =
            new String("E4AQjl1wxlp3D28ZMmCB7HAGZmbA6AHUd2Nwxtw1EisUZ0QSbWthSPokEEqHyQ9BLcJU5aRFFdegbbMZ1mPQtKUwMmWuiU58fxJmKR6zgdExgpq6X+FHw1/huYBXKiZuT6i1AMF1eHs1GB7jf5D442bjfd60uN4sy/Af6NBMF6ivV8HcVqUdG8TiYVkunyUO4alS+BMGUe7xUk7zJ6z7NFG1aLXVSqlykhNKvJVQAz1L7gZfi6nJQCpKhETPqtg7wD9ntJusG1FILosHqIuxfJz39xepYa7aw0cYJyvqN5Hdg4eD7OMy8baQz8gG+p0+4N3DklpxWPUw/0l/xcvaBq0bj5sZYPlqtTuVvZZjZP111DVzqzhfAVqFzrAClIgDxgoek2nJSdU7BrtQ8q34MYGmYRtfchyqmXLOWrbmcWBcP9bdaakziq1Z3kWJpIXFmBQWhTeBCVoHMCNWgo/QBKb7hhleBA7EyEmwUy8AQjA1vG2TKT11jTi2IqXE9ZVo+VBjB8j1ZNP60/wlo3V5XliGe89Om4bH8F7kqSgawsff3S+2lQpHJr47KnT2JiDNtVq55XDO8w+HL/CcpDjEVkaXQNggcOI5yb0Jc/catkiSkaPD7pWLmx97XX+WeQuxDQ/L4IToPm72GBMn4xmX5i8TwB7XK6mCeFG8u69w1QLmsDqAeicuxSViO8kMmjIRbu02MJYAUaOXEnfK4h01d15YHcdDb8gKtVASy2X63fZE6d7Ipe6iI3H+b35O620Yub544OGEVM3pDRDwebj8tQv09LvXXsacFYoQF+LKDcrXF8vS89r9XDM/I0k6Ac5ZddQYsVpktFfq9VwZG5GI9s299jrT9G8yU6ibsV9mgbS5VUTyxSk5BIiQMb3tHa5Dd9yAYtuaA9SJAOj2llK2YJrwzO11vuM4GPG0MuavTrPsECjbH0lxtv03ViAWt5GlclEKgQsAUkKi+59+85UmQg==");

    /**
     * Attempt to log in to the HASP key.
     * @return true if the login succeeded
     */
    public static boolean login()
    {
		// Set before anything can fail, so isNotAttempted() turns false even when the login itself
		// fails.
		loginAttempted = true;
		hasp = new Hasp(3);
		HaspApiVersion ver = hasp.getVersion(vendorKey);
		int versionStatus = ver.getLastError();
		switch (versionStatus)
        {
		case 0:
			// The version query must report status 0 before a login is tried; any other status
			// falls through to the default branch below.
			hasp.login(vendorKey);
            // Set up a logout hook to occur when the system exits.
            Runtime.getRuntime().addShutdownHook(new Thread(new LogoutHook()));

            int loginStatus = hasp.getLastError();
            switch (loginStatus)
            {
			case 0:
				// The session info is searched as plain text for the exp_date element rather than
				// parsed as XML.
				String string = hasp.getSessionInfo("<haspformat><feature><attribute name=\"id\" /><element name=\"license\" /></feature></haspformat>");
				String key = "<exp_date>";
				String end = "</exp_date>";
				// Stays at Integer.MAX_VALUE when no expiry element is found, so the
				// days-remaining notice below is not shown.
				int days = Integer.MAX_VALUE;
				int start = string.indexOf(key);
		        int stop  = string.indexOf(end);
		        // Both tags must be present; otherwise expiryDate stays null.
		        if (start > 0 && stop > 0)
		        {
                    // The element holds seconds since the epoch, so it is multiplied by 1000
                    // before being turned into a Date.
                    long expiresAt = Long.parseLong(string.substring(start+key.length(), stop));
                    expiryDate  = new Date(expiresAt*1000);
		            // Integer division truncates toward zero: an expiry 36 hours away gives
		            // 129600000 / 86400000 = 1 day.
		            days = (int) ((expiresAt*1000 - (new Date()).getTime())/(1000*60*60*24));
                }
		        if (days < 30)
                    App.currentFile = Localization.translate("Number of days remaining in license")+" : "+days;
                // Polls the key immediately and then every 15 seconds, so a removed key is noticed
                // after at most about 15 seconds.
                Timer timer = new Timer();
                timer.schedule(new LicenseCheckTask(), 0, 15000);
                return true;

			case 31:
                App.pendingFile = "No valid license found.";
				break;

			case 14:
                App.pendingFile = "Sentinel key not found.";
				break;

			case 7:
                App.pendingFile = "License key not found.";
				break;

			case 38:
                App.pendingFile = "No concurrent licenses available.";
				break;

			case 22:
                App.pendingFile = "Invalid vendor code.";
				break;

            case 11:
				App.pendingFile = "Outdated driver version or no driver installed";
				break;

			case 41:
                App.pendingFile = "License has expired.";
				break;

			default:
                App.pendingFile =
					"Login failed with error:"	+ loginStatus;
		    }
			// Every non-zero login status leaves a message in App.pendingFile and reports failure.
			return false;

		default:
            App.pendingFile = "Unexpected error:" + versionStatus;
			return false;
        }
	}

    /**
     * Status of the hasp connection
     * @return true if license has been lost
     */
    public static boolean isLicenseLost()
    {
        return licenseLost;
    }

    /**
     * Has an attempt been made to log into the key yet?
     * @return false if an attempt has been made so far
     */
    public static boolean isNotAttempted()
    {
        return ! loginAttempted;
    }

    /**
     * The fields below belong to the keycode check, which does not use the key session opened by
     * login().
     */
    private static Date lastCheckDate = null;
    private static boolean licenseValid = false;
    private static boolean secondaryActive = false;
    private static LicenseClient secondaryLicense = null;
    private static long hostId = 0;
    private static boolean hostIdScanned = false;
    private static long featureFlags;

    private static W32 hardwareKey = null;

    /**
     * Check to see if the application is licensed for this host.
     *
     * @return true if the hasp key is valid.
     */
    public static boolean isLicensed()
    {
        // Not checked while the application is loading.
        if (App.isLoading())
            return false;

        Date now = new Date();
        boolean firstCheck = false;

        // We check the HASP key for perhaps the first time
        if (lastCheckDate == null)
        {
            // Any non-null value marks the first check as done; it is overwritten with now just
            // below.
            lastCheckDate = new Date(0);
            firstCheck = true;
        }
        // We'll use the last check if it was less than 10 seconds ago,
        else if (now.getTime() - lastCheckDate.getTime() < 10000)
        {
            return licenseValid;
        }

        lastCheckDate = now;
        licenseValid = validate(firstCheck);

        // The demonstration label is set only when the first check fails; a later failure leaves
        // the About text unchanged.
        if (firstCheck && !licenseValid)
        {
            AboutDialog.setExtraInfo(Localization.translate("Demonstration Version"));
        }

        return licenseValid;
    }

    /**
     * Validates the keycode in order: format, host ID, version, clock, expiry, then the license
     * server when feature bit 3 is set.
     */
    private static boolean validate(boolean firstCheck)
    {
        // There is a secondary license ...  just check on the status
        if (!firstCheck && secondaryActive)
        {
            if (secondaryLicense == null)
                return false;

            return secondaryLicense.isConnected();
        }

        if (hardwareKey == null)
            hardwareKey = new W32(App.appDirectory);

        // Get the keycode
        String keyCode = LicenseDialog.getKeyCode();

        // An empty or missing keycode fails without any error message.
        if (keyCode == null || keyCode.equals(""))
            return false;

        hardwareKey.diski(keyCode);

        if (!hardwareKey.diskl())
        {
            // The host ID shown in the error comes from the hardware key when one answers, else
            // from the first network interface.
            if (hardwareKey.getke(true))
                hostId = hardwareKey.getkh();
            else
                hostId = getHostIds()[0];
            showLicenseError(Localization.translate("Keycode is invalid."), hostId, keyCode);
            return false;
        }

        long hid = hardwareKey.diskh();
        featureFlags = hardwareKey.diskc();

        // Feature bit 3 marks a floating license, checked against the license server.
        if (hasFeature(3))
        {
            secondaryActive = true;
            hostId = hid;
        }
        else if (hid == 0)
        {
            hostId = hid;
        }
        else if (!hostIdScanned && hardwareKey.getke(true))
        {
            hostId = hardwareKey.getkh();
        }
        else
        {
            Long[] hostids = getHostIds();

            hostId = hostids[0];

            // Picks the interface whose ID matches the keycode; when none matches, hostId stays at
            // the first one and the check below fails.
            for (Long hostId1 : hostids)
            {
                if (hostId1 == hid)
                    hostId = hostId1;
            }
            hostIdScanned = true;
        }

        // The keycode must carry version 20.
        if (hardwareKey.diskv() != 20)
        {
            showLicenseError(Localization.translate("Keycode is for a different version."), hostId, keyCode);
            return false;
        }
        else if (hostId != hid)
        {
            // Once interfaces were scanned, a mismatch reports a missing hardware key and shows
            // the keycode's host ID instead.
            if (hostIdScanned)
            {
                showLicenseError(Localization.translate("A CapdetWorks hardware key is not detected."), hid, keyCode);
            }
            else
            {
                showLicenseError(Localization.translate("Keycode is for a different host ID."), hostId, keyCode);
            }
            return false;
        }
        // Feature bit 1 skips the clock check.
        else if (!secondaryActive && !hasFeature(1) && !hardwareKey.checkc())
        {
            showLicenseError(Localization.translate("Keycode clock error.  Contact Calnovia."), hostId, keyCode);
            return false;
        }

        // Convert the current time (and date) to a number of days since the epoch.
        long nowDays = System.currentTimeMillis()/ 86400000L;
        long expiresDays = hardwareKey.diskt();
        long daysRemaining = expiresDays - nowDays;
        // The expiry day itself still counts as valid, with 0 days remaining.
        if (daysRemaining < 0)
        {
            showLicenseError(Localization.translate("Keycode has expired."), hostId, keyCode);
            return false;
        }

        // Only report the num days remaining if < 30 days until expiration of keycode.
        if (daysRemaining < 30)
        {
            App.currentFile = Localization.translate("Number of days remaining in license") + " : " + daysRemaining;
        }

        // If we have a secondary/floating license, we must check the remote server ...
        if (secondaryActive)
        {
            String host = LicenseDialog.getServerAddress();
            int port = LicenseDialog.getPort();

            LicenseClient client = new LicenseClient();
            // Kept even when the connect fails, then cleared, so later checks return false rather
            // than calling isConnected.
            secondaryLicense = client;
            boolean isConnected = client.connect(host, port, hardwareKey.diskh());
            hostId = client.getHostId();
            if (!isConnected)
                secondaryLicense = null;
            return isConnected;
        }

        return true;
    }

    /**
     * Builds one host ID per interface from the last 4 bytes of its hardware address, read as hex.
     */
    private static Long[] getHostIds()
    {
        ArrayList<Long> hostids = new ArrayList<Long>();
        try
        {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements())
            {
                NetworkInterface iface = interfaces.nextElement();
                byte[] hwaddr = iface.getHardwareAddress();
                // Point-to-point links and addresses shorter than 4 bytes are skipped.
                if (hwaddr != null && hwaddr.length > 3 && !iface.isPointToPoint())
                {
                    StringBuilder ethernetAddress = new StringBuilder();
                    for (int i=hwaddr.length - 4; i < hwaddr.length; i++)
                    {
                        ethernetAddress.append(
                            String.format("%02X", hwaddr[i])
                        );
                    }
                    // Example: address 00:1A:2B:3C:4D:5E gives "2B3C4D5E", which is 725372254; 8
                    // hex digits always fit in a long.
                    long hostId = Long.parseLong(ethernetAddress.toString(), 16);
                    hostids.add(hostId);
                }
            }
        }
        catch(SocketException se) {  }

        // A fixed fallback ID is added so callers can always read element 0.
        if (hostids.isEmpty())
        {
            hostids.add(Long.parseLong("27025463", 16));
        }

        return hostids.toArray(new Long[0]);
    }

    private static void showLicenseError(String message, long hid, String keyCode)
    {
        // The host ID is shown in hex, without leading zeros.
        String text = "\n"
                    + Localization.translate("HostID")
                    + " : " + Long.toHexString(hid)
                    + "\n"
                    + Localization.translate("Keycode")
                    + " : " + keyCode;

        App.pendingFile = message + text;
    }

    /**
     * @return The host ID for the license
     */
    public static long getHostId()
    {
        return hostId;
    }

    /**
     * Release the secondary/floating license.
     */
    public static void releaseSecondary()
    {
        // Does nothing when no server connection is held.
        if (secondaryLicense != null)
        {
            secondaryLicense.disconnect();
        }
    }

    private static boolean hasFeature(int flag)
    {
        // Tests one bit of the keycode's feature value: flags 0b1010 give true for bits 1 and 3
        // and false for bits 0 and 2.
        return (featureFlags >> flag & 0x1) != 0;
    }

    /**
     * Return the current expiry date.
     * @return the expiry date of the license.
     */
    static Date getExpiryDate()
    {
        return expiryDate;
    }
}
