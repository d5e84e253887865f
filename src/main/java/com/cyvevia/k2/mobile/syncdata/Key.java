/*
 * Key identifies a sync record by office id, record id and identity id. It orders and compares
 * records by record id, but falls back to identity id when either side has no record id (0 or -1).
 * OFF_Id is stored and printed but takes no part in ordering or equality.
 */
package com.cyvevia.k2.mobile.syncdata;

import com.cyvevia.k2.mobile.utility.Util;

public class Key implements Comparable<Key>
{
    public static Key valueOf(SyncBase syncBase)
    {
        return new Key(syncBase);
    }

    private int _OFF_Id = 0;
    private int _XXX_Id = 0;
    private int _IdentityId = 0;

    public Key(SyncBase syncBase)
    {
        _OFF_Id = syncBase.getOFF_Id();
        _XXX_Id = syncBase.getXXX_Id();
        _IdentityId = syncBase.getIdentityId();
    }

    public Key(int OFF_Id, int XXX_Id, int identityId)
    {
        _OFF_Id = OFF_Id;
        _XXX_Id = XXX_Id;
        _IdentityId = identityId;
    }

    /**
     * Will use XXX_Id first, if either one is 0 or -1 then uses identityId.
     */
    @Override
    public int compareTo(Key other)
    {
        // Use XXX_Id -- unless it is 0 or -1, then use identity_id.
        if ((other._XXX_Id == 0 || other._XXX_Id == -1) ||
                (_XXX_Id == 0 || _XXX_Id == -1))
        {
            // For example, this XXX_Id 0 with IdentityId 5 against another XXX_Id 12 with
            // IdentityId 3 gives 5 - 3 = 2, even though the other side has a real XXX_Id.
            return _IdentityId - other._IdentityId;
        }
        else
        {
            // The XXX_Id compare determines result.
            return _XXX_Id - other._XXX_Id;
        }
    }

    @Override
    public boolean equals(Object o)
    {
        boolean result = false;

        if (o == null)
        {
            return false;
        }
        else if (o == this)
        {
            return true;
        }
        else if (o instanceof Key)
        {
            Key other = (Key) o;
            if (this.compareTo(other) == 0)
            {
                result = true;
            }
        }
        else if (o instanceof SyncBase)
        {
            Key other = new Key((SyncBase) o);
            if (this.compareTo(other) == 0)
            {
                result = true;
            }
        }

        return result;
    }

    public int getIdentityId()
    {
        return _IdentityId;
    }

    public int getOFF_Id()
    {
        return _OFF_Id;
    }

    public int getXXX_Id()
    {
        return _XXX_Id;
    }

    @Override
    public int hashCode()
    {
        Util.logError(new Exception("Key.hashCode shouldn't be used at all!"));

        // The hash makes the same choice as compareTo, but for this side alone: XXX_Id -1 with
        // IdentityId 4 gives 395. Every call also logs an exception through Util.logError.
        if (_XXX_Id == 0 || _XXX_Id == -1)
        {
            return 391 + _IdentityId;
        }
        else
        {
            return 391 + _XXX_Id;
        }
    }

    @Override
    public String toString()
    {
        return "OFF_Id " + _OFF_Id + ", XXX_Id " + _XXX_Id + ", IdentityId " + _IdentityId;
    }

}
