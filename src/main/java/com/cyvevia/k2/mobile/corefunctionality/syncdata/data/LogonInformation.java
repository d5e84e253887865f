/*
 * Keeps the values the server sends back at logon as plain fields, and saves them to or restores
 * them from the private SharedPreferences file named by PREFERENCES_CREDENTIALS. store writes
 * every persisted field through one editor and a single commit. load reads the same keys back into
 * this object with fixed defaults, so the two must keep their key strings in step. The
 * vehicle-device flag decides whether name, number and external supplier id live under the VHC_ or
 * the RES_ keys, in both directions. ACD_Id, the OFF_ version numbers and the result are not
 * written by store, and the static clear works on the same file to end a session.
 */
package com.cyvevia.k2.mobile.corefunctionality.syncdata.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvevia.k2.mobile.utility.Util;

/*
 * Holds the data and settings received when the client logs on to the server.
 */
public class LogonInformation {

    /**
     * Same string as the literal ACD_Guid key that store and load use, which is how clear reaches
     * the stored session id.
     */
    public static final String PREFERENCES_SESSION_ID = "ACD_Guid";
    public static final String PREFERENCES_USERNAME = "Username";
    public static final String PREFERENCES_PASSWORD = "Password";
    /**
     * Read by clear with a default of false, so a flag that was never stored counts as not
     * remembering.
     */
    public static final String PREFERENCES_REMEMBER_LOGIN = "RememberLogin";
    public static final String PREFERENCES_CREDENTIALS = "Credentials";
    /**
     * Set only through its setter; store does not save it, so load leaves it at 0.
     */
    private int _ACD_Id;
    private int _ACD_OFF_Id;
    /**
     * Starts as an empty string, but load replaces it with null when no session id is stored, for
     * example after clear.
     */
    private String _ACD_Guid = "";
    private String _Name;
    private String _Number;
    private int _ExternalSupplierId;
    private boolean _OFF_ShowOnlySuppliersVehicles;
    private boolean _OFF_ChooseVehicle;
    private boolean _OFF_ChooseVehicleIfSupplier;
    private boolean _OFF_ChooseVehicleOptional;
    private boolean _OFF_ChooseVehicleIfSupplierOptional;
    /**
     * Defaults to true here and in load, so scan permission holds unless a stored false says
     * otherwise.
     */
    private boolean _OFF_ScanPermission = true;
    private int _OFF_Major;
    private int _OFF_Minor;
    private int _OFF_Build;
    private int _RES_Id;
    private int _RES_OFF_Id;
    private int _VHC_Id;
    private int _VHC_OFF_Id;
    private boolean _VehicleDevice;
    private String _K2_VersionName = "";
    /**
     * Starts as Error and is not persisted, so an object that was only loaded reports Error.
     */
    private LogonResult _result = LogonResult.Error;

    /**
     * Clears the _ACD_Guid (Session ID) and, if the RememberLogin option is not selected,
     * all stored credentials.
     */
    public static void clear(Context context) {

        // MODE_PRIVATE limits the file to this app; it is the same file that store(Context)
        // writes.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_CREDENTIALS, Context.MODE_PRIVATE);

        // In Android preferences a null string value removes the key, so the session id is dropped
        // on its own even when the remember flag keeps everything else.
        pref.edit().putString(PREFERENCES_SESSION_ID, null).commit();

        // With the default of false, a file that never stored the flag is wiped completely.
        if (!pref.getBoolean(PREFERENCES_REMEMBER_LOGIN, false)) {
            // Removes every key in the file, the remember flag and all logon fields included, so a
            // later load returns only defaults.
            pref.edit().clear().commit();
        }
    }

    public String getACD_Guid() {
        return _ACD_Guid;
    }

    public int getACD_Id() {
        return _ACD_Id;
    }

    public int getACD_OFF_Id() {
        return _ACD_OFF_Id;
    }

    public int getExternalSupplierId() {
        return _ExternalSupplierId;
    }

    public String getName() {
        return _Name;
    }

    public String getNumber() {
        return _Number;
    }

    public String getK2_VersionName() {
        return _K2_VersionName;
    }

    public int getOFF_Build() {
        return _OFF_Build;
    }

    public int getOFF_Major() {
        return _OFF_Major;
    }

    public int getOFF_Minor() {
        return _OFF_Minor;
    }

    public int getRES_Id() {
        return _RES_Id;
    }

    public int getRES_OFF_Id() {
        return _RES_OFF_Id;
    }

    public LogonResult getResult() {
        return _result;
    }

    public int getVHC_Id() {
        return _VHC_Id;
    }

    public int getVHC_OFF_Id() {
        return _VHC_OFF_Id;
    }

    public boolean isOFF_ChooseVehicle() {
        return _OFF_ChooseVehicle;
    }

    public boolean isOFF_ChooseVehicleIfSupplier() {
        return _OFF_ChooseVehicleIfSupplier;
    }

    public boolean isOFF_ChooseVehicleIfSupplierOptional() {
        return _OFF_ChooseVehicleIfSupplierOptional;
    }

    public boolean isOFF_ChooseVehicleOptional() {
        return _OFF_ChooseVehicleOptional;
    }

    public boolean isOFF_ShowOnlySuppliersVehicles() {
        return _OFF_ShowOnlySuppliersVehicles;
    }

    public boolean hasOFF_ScanPermission() {
        return _OFF_ScanPermission;
    }

    public boolean isVehicleDevice() {
        return _VehicleDevice;
    }

    /**
     * Loads the last stored logon information and returns this object.
     *
     * @return LogonInformation based on last logon information.
     */
    public LogonInformation load(SharedPreferences pref) {

        // Key OFF_Id feeds ACD_OFF_Id, and store writes getACD_OFF_Id under the same key; renaming
        // either side breaks the round trip.
        setACD_OFF_Id(pref.getInt("OFF_Id", 0));
        setACD_Guid(pref.getString("ACD_Guid", null));
        setRES_OFF_Id(pref.getInt("RES_OFF_Id", 0));
        setRES_Id(pref.getInt("RES_Id", 0));
        setVHC_OFF_Id(pref.getInt("VHC_OFF_Id", 0));
        setVHC_Id(pref.getInt("VHC_Id", 0));
        setOFF_ChooseVehicle(pref.getBoolean("OFF_ChooseVehicle", false));
        setOFF_ChooseVehicleIfSupplier(pref.getBoolean("OFF_ChooseVehicleIfSupplier", false));
        setOFF_ShowOnlySuppliersVehicles(pref.getBoolean("OFF_ShowOnlySuppliersVehicles", false));
        setOFF_ChooseVehicleOptional(pref.getBoolean("OFF_ChooseVehicleOptional", false));
        setOFF_ChooseVehicleIfSupplierOptional(pref.getBoolean("OFF_ChooseVehicleIfSupplierOptional", false));
        // The flag has to be set before the branch below, which picks the key set from it.
        setVehicleDevice(pref.getBoolean("MOT_VehicleDevice", false));
        setK2_VersionName(pref.getString("K2_VersionName", ""));
        setOFF_ScanPermission(pref.getBoolean("OFF_ScanPermission", true));

        // Example: with MOT_VehicleDevice true the name comes from VHC_Name; with it false or
        // absent it comes from RES_Name, and a missing key yields null or 0.
        if (isVehicleDevice()) {
            setName(pref.getString("VHC_Name", null));
            setNumber(pref.getString("VHC_Number", null));
            setExternalSupplierId(pref.getInt("VHC_ExternalSupplierId", 0));
        } else {
            setName(pref.getString("RES_Name", null));
            setNumber(pref.getString("RES_Number", null));
            setExternalSupplierId(pref.getInt("RES_ExternalSupplierId", 0));
        }

        // Returns this so a caller can create and fill an object in one expression.
        return this;
    }

    public void setACD_Guid(String _sessionId) {
        this._ACD_Guid = _sessionId;
    }

    public void setACD_Id(int _userId) {
        this._ACD_Id = _userId;
    }

    public void setACD_OFF_Id(int _userOfficeId) {
        this._ACD_OFF_Id = _userOfficeId;
    }

    public void setExternalSupplierId(int _vehicleExternalSupplierId) {
        this._ExternalSupplierId = _vehicleExternalSupplierId;
    }

    public void setName(String _vehicleName) {
        this._Name = _vehicleName;
    }

    public void setNumber(String _vehicleNumber) {
        this._Number = _vehicleNumber;
    }

    public void setK2_VersionName(String _versionName) {
        this._K2_VersionName = _versionName;
    }

    public void setOFF_Build(int _officeVersionBuild) {
        this._OFF_Build = _officeVersionBuild;
    }

    public void setOFF_ChooseVehicle(boolean _officeChooseVehicle) {
        this._OFF_ChooseVehicle = _officeChooseVehicle;
    }

    public void setOFF_ChooseVehicleIfSupplier(boolean _officeChooseVehicleIfSupplier) {
        this._OFF_ChooseVehicleIfSupplier = _officeChooseVehicleIfSupplier;
    }

    public void setOFF_ChooseVehicleIfSupplierOptional(boolean _officeChooseVehicleIfSupplierOptional) {
        this._OFF_ChooseVehicleIfSupplierOptional = _officeChooseVehicleIfSupplierOptional;
    }

    public void setOFF_ChooseVehicleOptional(boolean _officeChooseVehicleOptional) {
        this._OFF_ChooseVehicleOptional = _officeChooseVehicleOptional;
    }

    public void setOFF_ScanPermission(boolean _officeHasScanPermission) {
        this._OFF_ScanPermission = _officeHasScanPermission;
    }

    public void setOFF_Major(int _officeAndroidVersionMajor) {
        this._OFF_Major = _officeAndroidVersionMajor;
    }

    public void setOFF_Minor(int _officeAndroidVersionMinor) {
        this._OFF_Minor = _officeAndroidVersionMinor;
    }

    public void setOFF_ShowOnlySuppliersVehicles(
            boolean _officeShowOnlySuppliersVehicles) {
        this._OFF_ShowOnlySuppliersVehicles = _officeShowOnlySuppliersVehicles;
    }

    public void setRES_Id(int _resourceId) {
        this._RES_Id = _resourceId;
    }

    public void setRES_OFF_Id(int _resourceOfficeId) {
        this._RES_OFF_Id = _resourceOfficeId;
    }

    public void setResult(LogonResult result) {
        this._result = result;
    }

    public void setVehicleDevice(boolean _isVehicleDevice) {
        this._VehicleDevice = _isVehicleDevice;
    }

    public void setVHC_Id(int _vehicleId) {
        this._VHC_Id = _vehicleId;
    }

    public void setVHC_OFF_Id(int _vehicleOfficeId) {
        this._VHC_OFF_Id = _vehicleOfficeId;
    }

    /**
     * Opens the same private file that clear uses, then delegates.
     */
    public void store(Context context) {

        store(context.getSharedPreferences(PREFERENCES_CREDENTIALS, Context.MODE_PRIVATE));
    }

    public void store(SharedPreferences preferences) {

        // One editor collects all puts so they are saved together by the single commit at the end.
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("OFF_Id", getACD_OFF_Id());
        editor.putString("ACD_Guid", getACD_Guid());
        editor.putInt("RES_OFF_Id", getRES_OFF_Id());
        editor.putInt("RES_Id", getRES_Id());
        editor.putInt("VHC_OFF_Id", getVHC_OFF_Id());
        editor.putInt("VHC_Id", getVHC_Id());
        editor.putBoolean("OFF_ChooseVehicle", isOFF_ChooseVehicle());
        editor.putBoolean("OFF_ChooseVehicleIfSupplier", isOFF_ChooseVehicleIfSupplier());
        editor.putBoolean("OFF_ShowOnlySuppliersVehicles", isOFF_ShowOnlySuppliersVehicles());
        editor.putBoolean("OFF_ChooseVehicleOptional", isOFF_ChooseVehicleOptional());
        editor.putBoolean("OFF_ChooseVehicleIfSupplierOptional", isOFF_ChooseVehicleIfSupplierOptional());
        editor.putBoolean("MOT_VehicleDevice", isVehicleDevice());
        editor.putString("K2_VersionName", getK2_VersionName());
        editor.putBoolean("OFF_ScanPermission", hasOFF_ScanPermission());

        // Only the key set matching the current flag is written; the other set keeps whatever an
        // earlier store left, and load ignores it while the flag stays the same.
        if (isVehicleDevice()) {
            editor.putString("VHC_Name", getName());
            editor.putString("VHC_Number", getNumber());
            editor.putInt("VHC_ExternalSupplierId", getExternalSupplierId());
        } else {
            editor.putString("RES_Name", getName());
            editor.putString("RES_Number", getNumber());
            editor.putInt("RES_ExternalSupplierId", getExternalSupplierId());
        }

        // commit returns false when the write fails; that is only logged, and the method still
        // returns normally.
        if (!editor.commit())
            Util.logError("StartCommunication.Logon: Error saving preferences.");

    }

    /**
     * Outcome of a logon attempt as kept in _result; Error is the starting value.
     */
    public enum LogonResult {
        Error,
        WrongPassword,
        Success,
        UpdateSoftware,
        ErrorConnecting
    }

}
