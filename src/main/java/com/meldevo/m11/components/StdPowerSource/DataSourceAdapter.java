/*
 * Maps each ObjectId of the power-source data source to an IDataObject, all built once in the
 * constructor over the shared DataStore. get and set look the id up and hand the work to that
 * object. get turns a CommunicationException into a GetResult that carries it instead of a value.
 * set lets the object fill a fresh SetResult and lets its exceptions reach the caller. An id with
 * no entry makes both throw InvalidObjectIdException.
 */
package com.meldevo.m11.components.StdPowerSource;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.arch.m11component.M11ComponentSynchronizer;
import com.meldevo.m11.components.StdPowerSource.DataObjects.AmbientTemperature;
import com.meldevo.m11.components.StdPowerSource.DataObjects.BypassState;
import com.meldevo.m11.components.StdPowerSource.DataObjects.CommunicationStatus;
import com.meldevo.m11.components.StdPowerSource.DataObjects.FanStatus;
import com.meldevo.m11.components.StdPowerSource.DataObjects.InternalTemperatureWarningIndicator;
import com.meldevo.m11.components.StdPowerSource.DataObjects.ListOfDependentDevices;
import com.meldevo.m11.components.StdPowerSource.DataObjects.LowBatteryRuntime;
import com.meldevo.m11.components.StdPowerSource.DataObjects.OutputState;
import com.meldevo.m11.components.StdPowerSource.DataObjects.PowerSourceEventReceiverPort;
import com.meldevo.m11.components.StdPowerSource.DataObjects.PowerSourceShutdownDelay;
import com.meldevo.m11.components.StdPowerSource.DataObjects.PowerSourceTurnOffPending;
import com.meldevo.m11.components.StdPowerSource.DataObjects.PowerSourceTurnOffTime;
import com.meldevo.m11.components.StdPowerSource.DataObjects.RegisterBit;
import com.meldevo.m11.components.StdPowerSource.DataObjects.RegisterField;
import com.meldevo.m11.components.StdPowerSource.DataObjects.UPSLink;
import com.meldevo.m11.components.StdPowerSource.DataObjects.UPSRegister;
import com.meldevo.m11.ds.powersource.battery.BatteryChargeStatus;
import com.meldevo.m11.ds.powersource.battery.BatteryReplacementIndicator;
import com.meldevo.m11.ds.powersource.battery.NumberOfBatteries;
import com.meldevo.m11.ds.powersource.bypass.BypassContactorStatus;
import com.meldevo.m11.ds.powersource.dependentDevices.ListOfDevices;
import com.meldevo.m11.ds.powersource.dependentDevices.MeasureUpsAlarmRegister;
import com.meldevo.m11.ds.powersource.faultTolerance.CurrentLoadCapability;
import com.meldevo.m11.ds.powersource.faultTolerance.CurrentRedundancy;
import com.meldevo.m11.ds.powersource.faultTolerance.NumberOfBadInverters;
import com.meldevo.m11.ds.powersource.faultTolerance.NumberOfInverters;
import com.meldevo.m11.ds.powersource.faultTolerance.RequiredLoadCapability;
import com.meldevo.m11.ds.powersource.faultTolerance.RequiredRedundancy;

import java.util.Hashtable;

/**
 * The component's data source: answers get and set by ObjectId through the data objects of
 * DataObjects/.
 */
public class DataSourceAdapter implements IDataSource
{
    /**
     * Filled only in the constructor and only read afterwards; a second put under the same id
     * would replace the first object.
     */
    private Hashtable theDataObjects = new Hashtable();

    public DataSourceAdapter(PowerSourceComponent aComponent, DataStore aDataStore,
                             M11ComponentSynchronizer aSynchronizer)
    {
        // The ids are fully qualified where a data-source class shares its simple name with an
        // imported data object of DataObjects/, as CommunicationStatus does here.
        theDataObjects.put(com.meldevo.m11.ds.powersource.communication.CommunicationStatus.kOid,
                           new CommunicationStatus(aDataStore));
        theDataObjects.put(com.meldevo.m11.ds.powersource.output.OutputState.kOid,
                           new OutputState(aDataStore));
        theDataObjects.put(ListOfDevices.kOid, new ListOfDependentDevices(aDataStore));
        theDataObjects.put(com.meldevo.m11.ds.powersource.operatingStatus.PowerSourceTurnOffPending.kOid,
                           new PowerSourceTurnOffPending(aDataStore));
        theDataObjects.put(com.meldevo.m11.ds.powersource.operatingStatus.PowerSourceTurnOffTime.kOid,
                           new PowerSourceTurnOffTime(aDataStore, this));
        theDataObjects.put(com.meldevo.m11.ds.powersource.operatingStatus.PowerSourceShutdownDelay.kOid,
                           new PowerSourceShutdownDelay(aDataStore));
        theDataObjects.put(com.meldevo.m11.ds.powersource.temperature.AmbientTemperature.kOid,
                           new AmbientTemperature(aDataStore));
        theDataObjects.put(com.meldevo.m11.ds.powersource.battery.LowBatteryRuntime.kOid,
                           new LowBatteryRuntime(aDataStore));
        theDataObjects.put(com.meldevo.m11.ds.powersource.communication.PowerSourceEventReceiverPort.kOid,
                           new PowerSourceEventReceiverPort(aComponent));

        // the values that the event rules read
        theDataObjects.put(BatteryChargeStatus.kOid, new RegisterBit(aDataStore, UPSLink.kQRegister, 6));
        // RegisterBit gives 2 when bit 7 of the Q register's hex text is set and 1 otherwise, the
        // same scale as the bit 6 entry above; no formatter comes with it, since RegisterBit keeps
        // UPSRegister's null.
        theDataObjects.put(BatteryReplacementIndicator.kOid, new RegisterBit(aDataStore, UPSLink.kQRegister, 7));
        // Field 0 of a single-number register: text "2" gives Integer 2, while non-numeric text
        // fails in convert and getValue reports it as code 3.
        theDataObjects.put(NumberOfBatteries.kOid, new RegisterField(aDataStore, UPSLink.kNumberOfBatts, 0));
        theDataObjects.put(com.meldevo.m11.ds.powersource.operatingStatus.FanStatus.kOid, new FanStatus(aDataStore));
        theDataObjects.put(com.meldevo.m11.ds.powersource.operatingStatus.InternalTemperatureWarningIndicator.kOid,
                           new InternalTemperatureWarningIndicator(aDataStore));
        // BypassState moves RegisterBit's scale up by one, so this id reads 3 in bypass and 2
        // otherwise, unlike the 2/1 of the plain RegisterBit entries.
        theDataObjects.put(com.meldevo.m11.ds.powersource.bypass.BypassState.kOid, new BypassState(aDataStore));
        // Same trip register as the internal temperature entry but bit 6, read as a plain
        // RegisterBit: 2 when set, 1 when clear.
        theDataObjects.put(BypassContactorStatus.kOid, new RegisterBit(aDataStore, UPSLink.kTripRegister, 6));
        // A plain UPSRegister does no conversion, so this id returns the alarm register's text
        // unchanged.
        theDataObjects.put(MeasureUpsAlarmRegister.kOid, new UPSRegister(aDataStore, UPSLink.kAlarmRegister));
        // The array's order is the field order of the module register: with text "4,0,1,1,3,2",
        // NumberOfInverters reads 4, NumberOfBadInverters 0, both redundancies 1,
        // CurrentLoadCapability 3 and RequiredLoadCapability 2. Reordering the array binds the ids
        // to other fields, and text with fewer fields makes the later ids fail with code 3.
        ObjectId[] moduleFields = { NumberOfInverters.kOid, NumberOfBadInverters.kOid, CurrentRedundancy.kOid,
                                    RequiredRedundancy.kOid, CurrentLoadCapability.kOid, RequiredLoadCapability.kOid };
        for (int field = 0; field < moduleFields.length; field++)
        {
            theDataObjects.put(moduleFields[field],
                               new RegisterField(aDataStore, UPSLink.kModuleCountAndStatus, field));
        }
    }

    /**
     * @return a ready result with the object's value, or with the CommunicationException it threw
     */
    public GetResult get(ObjectId anId) throws InvalidObjectIdException
    {
        try
        {
            // find runs inside the try, but its InvalidObjectIdException is not caught here, so an
            // unknown id reaches the caller as an exception rather than as a GetResult.
            return new GetResult(find(anId).getValue(), null);
        }
        catch (CommunicationException e)
        {
            // For the UPSRegister family the carried code is 1 when the link flag is not "1" and 3
            // when the register is missing or unreadable.
            return new GetResult(null, e);
        }
    }

    public SetResult set(ObjectId anId, Object aValue)
        throws InvalidObjectIdException, InvalidValueException, CommunicationException
    {
        SetResult result = new SetResult();
        // The object records success on the result; the UPSRegister family marks it unsuccessful
        // and then throws InvalidValueException code 3, so the caller gets that exception and
        // never this result.
        find(anId).setValue(aValue, result);
        return result;
    }

    private IDataObject find(ObjectId anId) throws InvalidObjectIdException
    {
        IDataObject dataObject = (IDataObject) theDataObjects.get(anId);
        if (dataObject == null)
        {
            throw new InvalidObjectIdException(anId);
        }
        return dataObject;
    }
}
