/*
 * Holds the string identifiers handed to DataStore.readValue to pick which UPS value to read. The
 * data objects read the link status, shutdown and register entries through these constants rather
 * than literal strings.
 */
package com.meldevo.m11.components.StdPowerSource.DataObjects;

/**
 * Data identifiers used to read values from the UPS data store.
 */

public class UPSLink  
{

	public static final String kModel									= "01";
	
	public static final String kModuleCountAndStatus					= "04";
	public static final String kAbnormalConditionRegister				= "05";
	public static final String kTrip1Register							= "27";
	public static final String kTripRegister							= "38";
	public static final String kNumberOfBadBatts						= "3C";
	public static final String kNumberOfBatts							= "3E";
	public static final String kAcceptableLineQuality					= "39";
	public static final String kInternalTemp							= "43";
	/**
	 * PowerSourceTurnOffTime.setValue skips the shutdown write when this entry reads "K", in any
	 * case.
	 */
	public static final String kTransferCause							= "47";
	public static final String kExtRelativeHumidity					= "48";
	public static final String kAlarmRegister							= "4A";
	public static final String kInputLineVoltage						= "4C";
	public static final String kOutputLineVoltage						= "4F";
	/**
	 * Read as a hex bit field; PowerSourceTurnOffTime checks bit 6 before deciding whether another
	 * turn-off command may be sent.
	 */
	public static final String kQRegister								= "51";
	public static final String kExtAmbientTemp							= "54";
	public static final String kFirmwareRevision						= "56";
	public static final String kUpsId									= "63";
	public static final String kBattCapacity							= "66";
	public static final String kRelativeHumidity						= "68";
	public static final String kRuntimeRemaining						= "6A";
	public static final String kDateOfManufacture						= "6D";
	public static final String kSerialNumber							= "6E";
	public static final String kAmbientTemp							= "74";
	public static final String kLastBattReplaced						= "78";
	public static final String kLowBatteryRuntime						= "71";
	public static final String kStateRegister							= "7E";

	public static final String kDBStatusInquiry						= "81E0";
	public static final String kDBStatusOfBatts						= "81E1";
	public static final String kDBLoadAlarmThresh						= "81E4";
	public static final String kDBRuntimeAlarmThresh					= "81E5";
	public static final String kDBNumberOfBatts						= "81E7";
	
	// Local flags
	public static final String kUpsCommStatus							= "UC";
	public static final String kMupsCommStatuc							= "MC";
	/**
	 * The turn-off objects parse this entry as hex and treat only 1 as a pending shutdown, while
	 * the time-until-shutdown entry below is parsed as decimal.
	 */
	public static final String kShutdownInProgress						= "SD";
	public static final String kTimeUntilShutdown						= "ST";

}
