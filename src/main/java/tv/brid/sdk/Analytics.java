/*
 * Builds stats-ping and service URLs for a video platform. setUrl turns a relative path into an
 * absolute HTTPS URL on the production or dev services host, chosen by the static TEST_ON_DEV
 * switch, and keeps the result in url. logVideoStats and logAdsStats assemble a fixed-format ping
 * URL and store it through setUrl. createLogStatData returns a ping URL that omits empty values.
 */
package tv.brid.sdk;

import java.net.MalformedURLException;
import java.net.URL;

import tv.brid.domain.Channel;

public class Analytics {
    private URL url;
    public final static String BRID_SERVICES_DOMAIN_DEV = "dev.videoplatform.example";
    public final static String BRID_SERVICES_DOMAIN =  "services.videoplatform.example";
    public static Boolean TEST_ON_DEV = false;
    public final static Boolean TEST = true;

    public URL setUrl(String url) throws MalformedURLException {
        if (!url.startsWith("http")) {
            if (!url.startsWith("/"))
                url = '/' + url;
            String domain = TEST_ON_DEV?BRID_SERVICES_DOMAIN_DEV:BRID_SERVICES_DOMAIN;
            url = "https://" + domain + url;
        }
        return this.url = new URL(url);
    }

    /**
     * Every value is concatenated as given, so a null argument appears as the text "null". The
     * result is only stored in url by setUrl.
     */
    public void logVideoStats(String p, String ow, String a, String id, String v, String s, String dp) throws MalformedURLException {
        String videoUrl = "https://stats-dev.videoplatform.example/ping.gif?p=" + p + "&pid=" + a + "&ow=" + ow + "&id=" + id + "&b=o"+
                "&s="+s+"&e=" + v + "&dp=" +dp+
                "&pr=p&m=1&os=a&ap=1&apv=1.4.0-SNAPSHOT";

        setUrl(videoUrl);

    }

    public void logAdsStats(String p, String ow, String a, String id, String v, String s, String bid, String wp, String version, String pub, String dp, String iv, String pp, String aid, String w) throws MalformedURLException {
        String adsUrl = "https://stats-dev.videoplatform.example/ping.gif?p=" + p + "&pid=" + a + "&ow=" + ow + "&id=" + id +
                "&s="+s+
                "&e=" + v +
                "&pub=" + pub +
                "&dp=" + dp +
                "&iv=" + iv +
                "&aid=" + aid +
                "&v=" + w +
                "&pp=" + pp +
                "&pr=p&m=1&os=a&ap=1&apv=1.4.0-SNAPSHOT";
        // The bid and version parameters are added only when non-empty. These two arguments must
        // be non-null, because length() is called on them.
        if (bid.length() > 0) adsUrl = adsUrl + "&at=" + bid + "&par=i&wp=" + wp;
        setUrl(version.length() > 0 ? adsUrl + "&v=" + version : adsUrl);

    }

    // Builds the stats ping URL, leaving out empty values.
    public String createLogStatData(String p, String ow, String a, String id, String v, String s, String bid, String wp, String version, String pub, String dp, String iv, String pp, String aid, String w, String e, int pid, Channel channel) {

        StringBuilder adsUrl =new StringBuilder("https://stats-dev.videoplatform.example/ping.gif?");
        if(!p.isEmpty()){adsUrl.append("p="+p+"&" ); }
        if(!a.isEmpty()){adsUrl.append("pid="+a+"&" ); }
        if(!ow.isEmpty()){adsUrl.append("ow="+ow+"&" ); }
        if(!id.isEmpty()){adsUrl.append( "id="+id+"&");}
        if(!s.isEmpty()){adsUrl.append( "s="+s+"&"  ); }
        if(!v.isEmpty()){adsUrl.append(  "e="+v+"&"  ); }
        if(!pub.isEmpty()){adsUrl.append("pub="+pub+"&" ); }
        adsUrl.append("b=o&" );
        if(!dp.isEmpty()){adsUrl.append("dp="+dp+"&" ); }
        if(!iv.isEmpty()){adsUrl.append("iv="+iv+"&" ); }
        if(!aid.isEmpty()){adsUrl.append("as="+aid+"&" ); }
        if(!pp.isEmpty()){adsUrl.append("pp="+pp+"&" ); }
        if(!w.isEmpty()){adsUrl.append( "v="+w+"&" ); }
        if(!e.isEmpty()){adsUrl.append("sc="+e+"&" ); }
        String log = adsUrl.append("pr=p&m=1&os=a&ap=1&apv=1.4.0-SNAPSHOT").toString();

        if (bid.length() > 0) log = log + "&at=" + bid+"&par=i&wp="+wp;
        if (version.length() > 0) log = log + "&v=" + version;
        if (pid != 0) log = log + "&plid=" + pid;
        if (channel != null) log = log + "&ch=" + channel.getId();
        System.out.println("---------------------- "+log);

        return log;
    }
}
