/*
 * Holds a fixed, ordered set of event rules and runs them one after another on each check. Each
 * rule is built with the data source it reads and with this generator as the producer it posts
 * through. A rule's events go straight to postEvent, which hands each one to every registered
 * consumer on the checking thread. A check runs only while the synchronizer reports state 2, and
 * it is synchronized, so the events of two checks never interleave.
 */
package com.meldevo.m11.components.StdPowerSource;

import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.event.IEventConsumer;
import com.meldevo.m11.arch.event.IEventProducer;
import com.meldevo.m11.arch.m11component.M11ComponentSynchronizer;
import com.meldevo.m11.components.StdPowerSource.EventRules.AmbientTemperatureHumidityRule;
import com.meldevo.m11.components.StdPowerSource.EventRules.BatteryChargeStatusRule;
import com.meldevo.m11.components.StdPowerSource.EventRules.BatteryCountRule;
import com.meldevo.m11.components.StdPowerSource.EventRules.BatteryReplacementRule;
import com.meldevo.m11.components.StdPowerSource.EventRules.BypassContactorStatusRule;
import com.meldevo.m11.components.StdPowerSource.EventRules.BypassStateRule;
import com.meldevo.m11.components.StdPowerSource.EventRules.CommunicationStatusRule;
import com.meldevo.m11.components.StdPowerSource.EventRules.FanFailureRule;
import com.meldevo.m11.components.StdPowerSource.EventRules.InternalTempRule;
import com.meldevo.m11.components.StdPowerSource.EventRules.LoadCapabilityRule;
import com.meldevo.m11.components.StdPowerSource.EventRules.NewDataRule;
import com.meldevo.m11.components.StdPowerSource.EventRules.PowerModuleCountRule;
import com.meldevo.m11.components.StdPowerSource.EventRules.PowerModuleStatusRule;
import com.meldevo.m11.components.StdPowerSource.EventRules.PowerSourceTurnOffInitiatedRule;
import com.meldevo.m11.components.StdPowerSource.EventRules.RedundancyRule;
import com.meldevo.m11.components.StdPowerSource.EventRules.UtilityLineStatusRule;

import java.util.Vector;

/**
 * Runs the event rules over the data source on each check, and hands the events they post to
 * every registered consumer.
 */
public class FlexEventGenerator implements IEventProducer
{
    private M11ComponentSynchronizer theSynchronizer;
    private IEventRule[] theRules;
    /**
     * A Vector of IEventConsumer; postEvent loops over a copy taken with toArray, so a consumer
     * that registers or unregisters during update does not disturb the delivery in progress, and
     * the change counts from the next event.
     */
    private Vector theConsumers = new Vector();

    public FlexEventGenerator(IDataSource aDataSource, M11ComponentSynchronizer aSynchronizer)
    {
        theSynchronizer = aSynchronizer;
        // NewDataRule runs last, so its event closes the events of one check.
        theRules = new IEventRule[] {
            new CommunicationStatusRule(aDataSource, this),
            new UtilityLineStatusRule(aDataSource, this),
            new BatteryChargeStatusRule(aDataSource, this),
            new BatteryReplacementRule(aDataSource, this),
            new BatteryCountRule(aDataSource, this),
            new BypassStateRule(aDataSource, this),
            new BypassContactorStatusRule(aDataSource, this),
            new FanFailureRule(aDataSource, this),
            new InternalTempRule(aDataSource, this),
            new AmbientTemperatureHumidityRule(aDataSource, this),
            new PowerModuleCountRule(aDataSource, this),
            new PowerModuleStatusRule(aDataSource, this),
            new RedundancyRule(aDataSource, this),
            new LoadCapabilityRule(aDataSource, this),
            new PowerSourceTurnOffInitiatedRule(aDataSource, this),
            new NewDataRule(aDataSource, this)
        };
    }

    /**
     * Runs every rule, while the component is started (state 2).
     */
    public synchronized void checkForFlexEvents()
    {
        // The state is read before each rule, so a stop in the middle of a check skips the
        // remaining rules, NewDataRule among them, and that check posts no closing event.
        for (int i = 0; i < theRules.length && theSynchronizer.getState() == 2; i++)
        {
            // The rule's events reach the consumers while this method still holds the generator's
            // lock.
            theRules[i].execute();
        }
    }

    public void postEvent(Event anEvent)
    {
        for (Object consumer : theConsumers.toArray())
        {
            ((IEventConsumer) consumer).update(anEvent);
        }
    }

    public void registerEventConsumer(IEventConsumer aConsumer)
    {
        // addElement keeps duplicates, so a consumer registered twice gets every event twice, and
        // removeElement below drops only one of its entries.
        theConsumers.addElement(aConsumer);
    }

    public void unRegisterEventConsumer(IEventConsumer aConsumer)
    {
        theConsumers.removeElement(aConsumer);
    }
}
