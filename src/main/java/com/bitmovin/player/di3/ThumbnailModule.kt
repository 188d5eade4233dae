/*
 * Dagger module that binds the nullable LicenseController type to null for injection.
 */
package com.bitmovin.player.di3

import com.bitmovin.player.license.LicenseController
import dagger.Module
import dagger.Provides

@Module internal class ThumbnailModule {
    @Provides fun provideThumbnails(): LicenseController? = null
}
