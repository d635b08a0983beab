// Stand-in for the M11 agent framework, the host that loads the component: it does the
// framework's part and no more. Storage comes from a properties file (whole numbers are Integer,
// true/false Boolean, dotted IPv4 InetAddress, the rest String; writes save the file). It inits
// and starts the component, prints each event, hands the shutdown handler a data source that adds
// TotalShutdownDelay (seconds, from the file), and reads typed lines:
//   get <id>, set <id> <value>, shutdown, suspend, resume, quit
// where <id> is relative to com.meldevo.m11.ds, e.g. powersource.output.OutputState.
//
// Usage: HostStandIn <settings file>
package standin;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataConsumer;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.event.IEventConsumer;
import com.meldevo.m11.arch.event.IEventProducer;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.arch.storage.StorageEntryException;
import com.meldevo.m11.components.StdPowerSource.PowerSourceComponent;
import com.meldevo.m11.ds.arch.interfaces.DataConsumer;
import com.meldevo.m11.ds.arch.interfaces.DataSource;
import com.meldevo.m11.ds.arch.interfaces.EventConsumer;
import com.meldevo.m11.ds.arch.interfaces.EventProducer;
import com.meldevo.m11.ds.events.flexEvents.shutdown.ShutdownStarting;
import com.meldevo.m11.ds.services.shutdownGroup.TotalShutdownDelay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

public class HostStandIn
{
    private static final String kTotalShutdownDelay = "TotalShutdownDelay";
    private static final String kCommands = "Type: get <id>, set <id> <value>, shutdown, suspend, resume, quit";

    /**
     * The data source that the host hands the shutdown handler: it answers TotalShutdownDelay, which
     * the shutdown service serves, and forwards every other id to the component's data source.
     */
    public static class ShutdownDataSource implements IDataSource
    {
        private final IDataSource theComponentSource;
        private final Integer theTotalShutdownDelay;

        public ShutdownDataSource(IDataSource aComponentSource, Integer aTotalShutdownDelay)
        {
            theComponentSource = aComponentSource;
            theTotalShutdownDelay = aTotalShutdownDelay;
        }

        public GetResult get(ObjectId anId) throws InvalidObjectIdException
        {
            if (anId.equals(TotalShutdownDelay.kOid))
            {
                return new GetResult(theTotalShutdownDelay, null);
            }
            return theComponentSource.get(anId);
        }

        public SetResult set(ObjectId anId, Object aValue)
            throws InvalidObjectIdException, InvalidValueException, CommunicationException
        {
            return theComponentSource.set(anId, aValue);
        }
    }

    /** Permanent storage in a properties file. */
    static class FileStorage implements IPermanentStorage
    {
        private final Path theFile;
        private final Properties theEntries = new Properties();

        FileStorage(Path aFile) throws IOException
        {
            theFile = aFile;
            try (Reader in = Files.newBufferedReader(aFile))
            {
                theEntries.load(in);
            }
        }

        public Object readData(ComponentID anId, String aKey)
        {
            String text = theEntries.getProperty(aKey);
            if (text == null)
            {
                return null;
            }
            if (text.matches("-?\\d+"))
            {
                return Integer.valueOf(text);
            }
            if (text.equals("true") || text.equals("false"))
            {
                return Boolean.valueOf(text);
            }
            if (text.matches("\\d{1,3}(\\.\\d{1,3}){3}"))
            {
                try
                {
                    return InetAddress.getByName(text);
                }
                catch (IOException e)
                {
                    return text;
                }
            }
            return text;
        }

        public void writeData(ComponentID anId, String aKey, Object aValue) throws StorageEntryException
        {
            theEntries.setProperty(aKey, aValue instanceof InetAddress ? ((InetAddress) aValue).getHostAddress()
                                                                       : String.valueOf(aValue));
            try (Writer out = Files.newBufferedWriter(theFile))
            {
                theEntries.store(out, "Storage of the stand-in host");
            }
            catch (IOException e)
            {
                throw new StorageEntryException(e.toString());
            }
        }
    }

    public static void main(String[] args) throws Exception
    {
        FileStorage storage = new FileStorage(Path.of(args[0]));
        PowerSourceComponent component = new PowerSourceComponent();
        component.init(storage);
        ((IEventProducer) component.getInterface(EventProducer.kOid)).registerEventConsumer(HostStandIn::print);
        IDataSource dataSource = new ShutdownDataSource((IDataSource) component.getInterface(DataSource.kOid),
                                                        (Integer) storage.readData(null, kTotalShutdownDelay));
        ((IDataConsumer) component.getInterface(DataConsumer.kOid)).setDataSource(dataSource);
        IEventConsumer shutdownHandler = (IEventConsumer) component.getInterface(EventConsumer.kOid);
        component.start();
        System.out.println(component.getComponentName() + " " + component.getComponentVersion()
                           + " started. " + kCommands);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; )
        {
            String[] words = line.trim().split("\\s+");
            try
            {
                switch (words[0])
                {
                    case "get" -> System.out.println(dataSource.get(new ObjectId(words[1])).getValue());
                    case "set" -> System.out.println("successful: "
                        + dataSource.set(new ObjectId(words[1]), words[2]).isSuccessful());
                    case "shutdown" -> shutdownHandler.update(new Event(ShutdownStarting.kOid, true));
                    case "suspend" -> component.suspend();
                    case "resume" -> component.resume();
                    case "quit" ->
                    {
                        component.stop();
                        System.exit(0);
                    }
                    case "" -> { }
                    default -> System.out.println(kCommands);
                }
            }
            catch (Exception e)
            {
                System.out.println(e);
            }
        }
    }

    private static void print(Event anEvent)
    {
        String message = "";
        try
        {
            if (anEvent.getFormatter() != null)
            {
                message = ": " + anEvent.getFormatter().format(null, Locale.getDefault());
            }
        }
        catch (Exception e)
        {
            message = ": " + e;
        }
        System.out.println("Event " + anEvent + message);
    }
}
