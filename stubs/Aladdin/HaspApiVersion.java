package Aladdin;

/**
 * Stand-in for the version record of the Sentinel HASP hardware key's driver (see Hasp): it
 * reports status 0, the version query's success, so the refusing login is tried.
 */
public class HaspApiVersion
{
    public int getLastError()
    {
        // A fixed success, not the status of a real version query.
        return 0;
    }
}
