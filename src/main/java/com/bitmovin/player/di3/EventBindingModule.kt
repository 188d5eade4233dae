/*
 * Empty Dagger module; including it adds no bindings to a component.
 */
package com.bitmovin.player.di3

import dagger.Module

@Module internal abstract class EventBindingModule
