// Stand-in for the velmenix core SDK's Stream (not served here): a stream's url, delivery type and url format.
package com.velmenix.android.item;

public class Stream {
  protected String _deliveryType;
  protected String _urlFormat;
  protected String _url;
}
