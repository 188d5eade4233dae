/*
 * Empty Dagger module that declares no bindings of its own.
 */
package com.bitmovin.player.di3

import dagger.Module

@Module abstract class DrmBindingModule
