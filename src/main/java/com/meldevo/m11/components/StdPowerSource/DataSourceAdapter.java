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
import com.meldevo.m11.components.StdPowerSource.DataObjects.CommunicationStatus;
import com.meldevo.m11.components.StdPowerSource.DataObjects.ListOfDependentDevices;
import com.meldevo.m11.components.StdPowerSource.DataObjects.LowBatteryRuntime;
import com.meldevo.m11.components.StdPowerSource.DataObjects.OutputState;
import com.meldevo.m11.components.StdPowerSource.DataObjects.PowerSourceEventReceiverPort;
import com.meldevo.m11.components.StdPowerSource.DataObjects.PowerSourceShutdownDelay;
import com.meldevo.m11.components.StdPowerSource.DataObjects.PowerSourceTurnOffPending;
import com.meldevo.m11.components.StdPowerSource.DataObjects.PowerSourceTurnOffTime;
import com.meldevo.m11.ds.powersource.dependentDevices.ListOfDevices;

import java.util.Hashtable;

/**
 * The component's data source: answers get and set by ObjectId through the data objects of
 * DataObjects/.
 */
public class DataSourceAdapter implements IDataSource
{
    private Hashtable theDataObjects = new Hashtable();

    public DataSourceAdapter(PowerSourceComponent aComponent, DataStore aDataStore,
                             M11ComponentSynchronizer aSynchronizer)
    {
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
    }

    /**
     * @return a ready result with the object's value, or with the CommunicationException it threw
     */
    public GetResult get(ObjectId anId) throws InvalidObjectIdException
    {
        try
        {
            return new GetResult(find(anId).getValue(), null);
        }
        catch (CommunicationException e)
        {
            return new GetResult(null, e);
        }
    }

    public SetResult set(ObjectId anId, Object aValue)
        throws InvalidObjectIdException, InvalidValueException, CommunicationException
    {
        SetResult result = new SetResult();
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
