package com.meldevo.m11.components.StdPowerSource;

import com.meldevo.m11.arch.m11component.M11ComponentSynchronizer;
import com.meldevo.m11.debug.DEBUG;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

public class BroadcastReceiver extends Thread {
    private PowerSourceComponent thePowerSourceComponent;
    private DatagramSocket theSocket;
    private DataStore theDataStore;
    private FlexEventGenerator theFlexEventGenerator;
    private M11ComponentSynchronizer theSynchronizer;
    private KeepAliveTimer theKeepAliveTimer;

    private static final String kBroadcastMaskForAllSegments = "255.255.255.255";
    // system property that sets the relay address; the default is the broadcast address above
    private static final String kBroadcastAddressProperty = "StdPowerSource.BroadcastAddress";
    private static final int kWaitBeforeAnotherBroadcastDelay = 25 * 1000;  // 25 seconds

    private int thePort;
    private InetAddress theBroadcastAddress;
    private long theLastStatusBroadcastTime;
    private long theLastConfigBroadcastTime;
    private String theLocalServerAddress;
    private static final int kMaximumPacketSize = 1200;

    public BroadcastReceiver(DataStore _theDataStore, FlexEventGenerator _theFlexEventGenerator, M11ComponentSynchronizer _theSynchronizer,
            KeepAliveTimer _theKeepAliveTimer, PowerSourceComponent _thePowerSourceComponent) {
        DEBUG.Log("StdPowerSource","BroadcastReceiver created."); 
        theDataStore = _theDataStore;
        theFlexEventGenerator = _theFlexEventGenerator;
        theSynchronizer = _theSynchronizer;
        theKeepAliveTimer = _theKeepAliveTimer;
        thePowerSourceComponent = _thePowerSourceComponent;
    }

    public void run() {
        try {
            // wait 3 secs before listening
            Thread.sleep(3000);

            byte pckt[] = new byte[kMaximumPacketSize];
            DatagramPacket packet = new DatagramPacket(pckt, kMaximumPacketSize);
            byte pckt_data[] = null;
            boolean packet_available = false;

            // get our local ip address
            theLocalServerAddress = InetAddress.getLocalHost().getHostAddress();

            thePort = thePowerSourceComponent.getEventPort();
            theSocket = new DatagramSocket(thePort);

            theBroadcastAddress = InetAddress.getByName(System.getProperty(kBroadcastAddressProperty, kBroadcastMaskForAllSegments));

            while (theSynchronizer != null) {
                newDelay : {
                    // state 1: stop signal
                    if (theSynchronizer.getState() == 1) {
                        return;
                    }

                    clear_buffer(pckt, pckt.length);

                    packet = new DatagramPacket(pckt, pckt.length);

                    // so that if we don't get a packet this pass, we don't process
                    // the old one
                    packet_available = false;

                    try {
                        theSocket.receive(packet);
                        pckt_data = packet.getData().clone();

                        packet_available = true;
                    } catch (java.lang.Exception e) {
                        DEBUG.Trace("Invalid packet received in BroadcastReceiver.  Exception = ");
                        DEBUG.Trace(e.toString());
                        DEBUG.Log("StdPowerSource","BroadcastReceiver Exception = ");
                        DEBUG.Log("StdPowerSource",e.toString()); 
                    }

                    if (packet_available != true) // have to try again later
                        break newDelay;

                    // process packet
                    // refresh data store with broadcast
                    packet_available = theDataStore.refreshStatusPage(pckt_data);

                    try {
                        // check if broadcast is for us, relay if necessary
                        if (packet_available) {
                            theKeepAliveTimer.stillRunning();

                            theFlexEventGenerator.checkForFlexEvents();

                            if (isStatusRelayPacket()) {
                                relay_status_packet(pckt_data);
                            }
                            else {
                                theLastStatusBroadcastTime = (new Date().getTime());
                            }
                        }
                    } catch (java.lang.Exception e) {
                        DEBUG.Log("StdPowerSource",e.toString());
                    }

                    // config page
                    try {
                        boolean packet_available2 = false;

                        // Push the packet into the datastore.
                        if (!packet_available2) {
                            // copy packet for relaying
                            byte pckt_data_local[] = pckt_data.clone();

                            packet_available2 = theDataStore.refreshConfigPage(pckt_data);

                            if (packet_available2) {
                                if (isConfigRelayPacket()) {
                                    relay_config_packet(pckt_data_local);
                                }
                                else {
                                    theLastConfigBroadcastTime = (new Date().getTime());
                                }
                            }
                        }
                    } catch (java.lang.Exception e) {
                        DEBUG.Log("StdPowerSource",e.toString());
                    }
                } // end Block: newDelay
            }

            return;
        } catch (java.lang.Exception e) {
            String msg = "BroadCastReceiver Thread exception";
            DEBUG.Trace(msg);
            DEBUG.Trace("BroadCastReceiver Thread call stack: begin");
            e.printStackTrace();
            DEBUG.Trace("BroadCastReceiver Thread call stack: end");
            DEBUG.Log("StdPowerSource","BroadCastReceiver thread exception");
            DEBUG.Log("StdPowerSource",e.toString());
        } finally {
            if (theSocket != null) {
                theSocket.close();
            }
        }
    }

    private boolean isStatusRelayPacket() {
        boolean yup = false;

        try {
            // compare our machine address with the packet target address
            if(theDataStore.readValue("TA").equals(theLocalServerAddress) == true) {
                yup = true;
            }
        } // try

        catch(Exception e) {
            // yup protection variable will handle error catching
        } // catch
        return(yup);
    } // isStatusRelayPacket

    private boolean isConfigRelayPacket() {
        boolean yup = false;
        String addr;

        try {
            // compare our machine address with the packet target address
            addr = theDataStore.readConfigItem("TA");
            DEBUG.Trace("Config target address = " + addr);

            if(addr.equals(theLocalServerAddress) == true)
                yup = true;
        } // try

        catch(Exception e) {
            // yup protection variable will handle error catching
        } // catch
        return(yup);
    } // isConfigRelayPacket

    // relays status packet to broadcast address
    private void relay_status_packet(byte[] pkt) {
        // time stamp
        long current_time = (new Date()).getTime();

        // wait 25 seconds before rebroadcasting
        if(current_time > (theLastStatusBroadcastTime + kWaitBeforeAnotherBroadcastDelay)) {
            theLastStatusBroadcastTime = current_time;
            int size = end_of_valid_data(pkt);

            DatagramPacket packet = new DatagramPacket(pkt, size, theBroadcastAddress, thePort);
            try {
                theSocket.send(packet);
            } // try

            catch(Exception e) {
                // we try to send, but if we don't make it, we aren't too worried about it
                // since this is just a relay
                DEBUG.Trace("Status Packet could not be relayed");
                DEBUG.Trace(e.toString());
                DEBUG.Log("StdPowerSource","Status Packet could not be relayed");
                DEBUG.Log("StdPowerSource",e.toString());    
            } // catch
        } // if
    } // relay_status_packet

    // relays config packet to broadcast address
    private void relay_config_packet(byte[] pkt) {
        // time stamp
        long current_time = (new Date()).getTime();

        // wait 25 seconds before rebroadcasting
        if(current_time > (theLastConfigBroadcastTime + kWaitBeforeAnotherBroadcastDelay)) {
            theLastConfigBroadcastTime = current_time;
            int size = end_of_valid_data(pkt);

            DatagramPacket packet = new DatagramPacket(pkt, size, theBroadcastAddress, thePort);
            try {
                theSocket.send(packet);
            } // try

            catch(Exception e) {
                // we try to send, but if we don't make it, we aren't too worried about it
                // since this is just a relay
                DEBUG.Trace("Configuration Packet could not be relayed");
                DEBUG.Trace(e.toString());
                DEBUG.Log("StdPowerSource","Configuration Packet could not be relayed");
                DEBUG.Log("StdPowerSource",e.toString());
            } // catch
        } // if
    } // relay_config_packet

    private int end_of_valid_data(byte[] pkt) {
        int size = kMaximumPacketSize;
        int i;

        try {
            for (i=0; i<pkt.length; i++) {
                if (pkt[i] == 0) {
                    size = i;
                    i = kMaximumPacketSize;
                }
            }
        } // try

        catch(Exception e) {
            // we try to find the valid data size, but if we don't make it, we
            // just send a much larger packet
        } // catch

        return (size);
    } // end_of_valid_data

    private void clear_buffer(byte buffer[], int size) {
        int i;

        for (i=0; i<size; i++)
            buffer[i] = 0;
    }
}; // BroadcastReceiver class
