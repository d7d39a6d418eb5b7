/*
 * Mutable description of one HTTP request. Its getters supply defaults (GET method, UTF-8 charset)
 * and parse host, path and query out of the stored url on every call. resolveHostToIp rewrites the
 * url to address the host by IP and records the original host name in params.
 */
package dfs.eww.ere.libs.network.request;

import dfs.eww.ere.libs.sdk.dns.DnsQuestion;
import dfs.eww.ere.libs.sdk.dns.DnsResolver;

import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequest {

    protected String url;

    protected String method;

    protected Map params;

    protected Map headers;

    protected byte[] body;

    private String charset;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method == null ? "GET" : method;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public Map getParams() {
        return this.params;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }

    public void setHeaders(Map headers) {
        this.headers = headers;
    }

    public Map getHeaders() {
        return this.headers;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return this.charset == null ? "UTF-8" : this.charset;
    }

    /**
     * A null or unparsable url gives an empty string, while a parsable url with no host gives null
     * from URI.
     */
    public String getHost() {
        try {
            URI uri = new URI(url);
            return uri.getHost();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Raw forms keep percent-escapes as written, so /a%20b stays encoded.
     */
    public String getPath() {
        try {
            URI uri = new URI(url);
            return uri.getRawPath();
        } catch (Exception e) {

        }
        return "";
    }

    public String getQuery() {
        try {
            URI uri = new URI(url);
            return uri.getRawQuery();
        } catch (Exception e) {

        }
        return "";
    }

    public boolean resolveHostToIp() {
        //设置host
        try {
            DnsResolver resolver = new DnsResolver("223.5.5.5");
            String host = this.getHost();
            DnsQuestion request = new DnsQuestion(host);
            byte[] ip = resolver.resolve(request).getAddress();
            InetAddress ia = InetAddress.getByAddress(ip);
            if (this.params == null) {
                this.params = new HashMap();
            }
            if (!this.params.containsKey("host")) {
                List<String> lst = new ArrayList<String>();
                lst.add(host);
                this.params.put("host", lst);
            } else {
                ((List<String>) this.params.get("host")).add(host);
            }

            String ipStr = ia.getHostAddress();
            this.url = this.url.replaceFirst(host, ipStr);
            return true;
        } catch (Exception ex) {

        }
        return false;

    }


    @Override
    public String toString() {
        return super.toString();
    }
}
