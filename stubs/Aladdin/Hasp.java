package Aladdin;

/**
 * Stand-in for the driver of the Sentinel HASP hardware key, which this host does not have.
 * It holds only the members that LicenseChecker, LicenseCheckTask and LogoutHook call, loads no
 * native library, and always refuses: the login status is 7 ("License key not found."), so the
 * program runs in demonstration mode. Nothing may make it answer otherwise.
 */
public class Hasp
{
    /** The status of the key's login: always "key not found". */
    private static final int KEY_NOT_FOUND = 7;

    public Hasp(int feature)
    {
    }

    /** The version query answers status 0, so that a login is tried and refused. */
    public HaspApiVersion getVersion(String vendorCode)
    {
        return new HaspApiVersion();
    }

    /**
     * Unlike the real Hasp class, which opens a session with the key, this login does nothing.
     */
    public void login(String vendorCode)
    {
    }

    public int getLastError()
    {
        return KEY_NOT_FOUND;
    }

    /** There is no session without a key. */
    public String getSessionInfo(String format)
    {
        return null;
    }

    public void logout()
    {
    }
}
