/*
 * Stream for a URI, with delivery type mp4 and URL format text.
 */
package com.velmenix.android.imasdk;

import com.velmenix.android.item.Stream;

class IMAStream extends Stream {

  IMAStream(String uri) {
    _deliveryType = "mp4";
    _urlFormat = "text";
    _url = uri;
  }
}
