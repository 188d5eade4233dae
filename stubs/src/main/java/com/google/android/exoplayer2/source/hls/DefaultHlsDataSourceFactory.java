// Stand-in for ExoPlayer's DefaultHlsDataSourceFactory (a media engine, not served here): one data source factory for every data type.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultHlsDataSourceFactory implements HlsDataSourceFactory {
  private final DataSource.Factory dataSourceFactory;

  public DefaultHlsDataSourceFactory(DataSource.Factory dataSourceFactory) {
    this.dataSourceFactory = dataSourceFactory;
  }

  @Override
  public DataSource createDataSource(int dataType) {
    return dataSourceFactory.createDataSource();
  }
}
