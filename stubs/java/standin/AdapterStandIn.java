// Stand-in for the UPS network adapter, on 127.0.0.1: every few seconds it re-reads its page file
// and sends the signed status and configuration pages to the component's event port,
// 127.0.0.1:3052; on HTTP it grants session tokens (GET /macontrol.htm) and takes signed control
// forms (POST /Forms/macontrol1). An accepted turn-off makes the status page show SD=01 and
// ST=<minutes>, an accepted shutdown delay SM=<hex>.
//
// Page file: the status page's name=value lines, then "[config]" and the configuration page's.
// Blank lines and lines starting with # are skipped. Each page gets PC, SU (uptime), SR (reboot
// count) and MD (the MD5 of the text before "MD=" followed by username and passphrase). Run as a
// program, the reboot count is the start time in seconds, so a restart counts as a reboot; built
// in-process (the tests), it is 1.
//
// Usage: AdapterStandIn <page file> <username> <passphrase> <HTTP port>
package standin;

import com.meldevo.m11.util.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;

public class AdapterStandIn
{
    private static final String kAddress = "127.0.0.1";
    private static final int kEventPort = 3052;
    private static final String kConfigSection = "[config]";
    private static final String kTurnOff = "macontrol1_control_shutdown_1";
    private static final String kShutdownDelay = "macontrol1_maxctrl_shutdown_1";

    private final Path thePageFile;
    private final String theUser;
    private final String thePhrase;
    private final int theHttpPort;
    private final long theStartTime = System.currentTimeMillis();
    private long theReboots = 1;
    private final SecureRandom theRandom = new SecureRandom();
    private String theToken;
    private String theTurnOffMinutes;
    private String theShutdownDelay;

    public AdapterStandIn(Path aPageFile, String aUser, String aPhrase, int anHttpPort)
    {
        thePageFile = aPageFile;
        theUser = aUser;
        thePhrase = aPhrase;
        theHttpPort = anHttpPort;
    }

    public static void main(String[] args) throws Exception
    {
        AdapterStandIn adapter = new AdapterStandIn(Path.of(args[0]), args[1], args[2], Integer.parseInt(args[3]));
        adapter.theReboots = adapter.theStartTime / 1000;
        adapter.start();
        System.out.println("Adapter stand-in: pages from " + args[0] + " to " + kAddress + ":" + kEventPort
                           + ", HTTP on " + kAddress + ":" + args[3]);
        while (true)
        {
            adapter.sendPages();
            Thread.sleep(5000);
        }
    }

    public void start() throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(kAddress, theHttpPort), 0);
        server.createContext("/macontrol.htm", this::grantToken);
        server.createContext("/Forms/macontrol1", this::takeControlForm);
        server.start();
    }

    /**
     * Sends the configuration page, then the status page, as the page file holds them now.
     */
    public void sendPages() throws IOException
    {
        String text = Files.readString(thePageFile);
        int config = text.indexOf(kConfigSection);
        String status = lines(config < 0 ? text : text.substring(0, config));
        synchronized (this)
        {
            if (theTurnOffMinutes != null)
            {
                status += "SD=01\nST=" + theTurnOffMinutes + "\n";
            }
            if (theShutdownDelay != null)
            {
                status += "SM=" + theShutdownDelay + "\n";
            }
        }
        if (config >= 0)
        {
            send(page(lines(text.substring(config + kConfigSection.length()))));
        }
        send(page(status));
    }

    private static String lines(String aText)
    {
        StringBuilder lines = new StringBuilder();
        for (String line : aText.split("\\R"))
        {
            if (!line.isBlank() && !line.startsWith("#"))
            {
                lines.append(line.trim()).append('\n');
            }
        }
        return lines.toString();
    }

    private String page(String aLines)
    {
        long uptime = (System.currentTimeMillis() - theStartTime) / 1000;
        return signed(aLines + "PC=" + kAddress + "\nSU=" + Long.toHexString(uptime)
                      + "\nSR=" + Long.toHexString(theReboots) + "\n", theUser, thePhrase);
    }

    /**
     * @return the page of the given name=value lines, signed with MD
     */
    public static String signed(String aLines, String aUser, String aPhrase)
    {
        String text = "<HTML><BODY>\n" + aLines;
        return text + "MD=" + md5(text + aUser + aPhrase) + "\n</BODY></HTML>\n";
    }

    private static String md5(String aText)
    {
        MD5 digester = new MD5();
        digester.Init();
        digester.Update(aText);
        return digester.asHex();
    }

    /**
     * Sends a page to the component's event port.
     */
    public static void send(String aPage) throws IOException
    {
        byte[] bytes = aPage.getBytes(StandardCharsets.ISO_8859_1);
        try (DatagramSocket socket = new DatagramSocket())
        {
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(kAddress), kEventPort));
        }
    }

    private synchronized void grantToken(HttpExchange anExchange) throws IOException
    {
        theToken = Long.toHexString(theRandom.nextLong());
        System.out.println("Granted session token " + theToken);
        answer(anExchange, 200, page("CI=0\nCS=" + theToken + "\n"));
    }

    private synchronized void takeControlForm(HttpExchange anExchange) throws IOException
    {
        // name=value,digest where the digest is the MD5 of "name=value," + token + username + passphrase
        String form = URLDecoder.decode(new String(anExchange.getRequestBody().readAllBytes(),
                                                   StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1);
        int digest = form.lastIndexOf(',') + 1;
        int value = form.indexOf('=');
        if (theToken == null || digest == 0 || value < 0
            || !md5(form.substring(0, digest) + theToken + theUser + thePhrase).equals(form.substring(digest)))
        {
            System.out.println("Refused control form " + form);
            answer(anExchange, 403, "");
            return;
        }
        theToken = null;
        String name = form.substring(0, value);
        String setting = form.substring(value + 1, digest - 1);
        System.out.println("Accepted signed control form " + name + "=" + setting);
        if (name.equals(kTurnOff))
        {
            theTurnOffMinutes = setting;
            System.out.println("Turning the UPS off in " + setting + " minute(s)");
        }
        else if (name.equals(kShutdownDelay))
        {
            theShutdownDelay = setting;
        }
        answer(anExchange, 200, "");
    }

    private static void answer(HttpExchange anExchange, int aStatus, String aBody) throws IOException
    {
        byte[] bytes = aBody.getBytes(StandardCharsets.ISO_8859_1);
        anExchange.sendResponseHeaders(aStatus, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = anExchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
