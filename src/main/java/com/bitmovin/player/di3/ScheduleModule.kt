/*
 * Dagger module that creates TimedEventScheduler instances for SCTE, date-range and event-stream
 * metadata. It combines the three into a CompositeSchedule, which is exposed as the MetadataTrack
 * for MetadataItem.
 */
package com.bitmovin.player.di3

import com.bitmovin.player.di.singletons.MetadataTrack
import com.bitmovin.player.di.singletons.CompositeSchedule as ScheduleGroupObservable
import com.bitmovin.player.di.singletons.TimedEventScheduler as ScheduleStateObservable
import com.bitmovin.player.di.singletons.StateObservable
import com.bitmovin.player.dashmetadata.MetadataItem
import dagger.Module
import dagger.Provides

@Module internal abstract class ScheduleModule {
    companion object {
        /**
         * These providers carry no scope, so each injection gets a new scheduler rather than a
         * shared one.
         */
        @Provides fun provideScteSchedule(): StateObservable<MetadataItem>
                = ScheduleStateObservable()

        @Provides fun provideDateRangeSchedule(): StateObservable<MetadataItem>
                = ScheduleStateObservable()

        @Provides fun provideEventStreamSchedule(): StateObservable<MetadataItem>
                = ScheduleStateObservable()

        /**
         * The three schedules reach CompositeSchedule in list order: SCTE, then date range, then
         * event stream.
         */
        @Provides fun provideScheduleGroup(
            scteSchedule: StateObservable<MetadataItem>,
            dateRangeSchedule: StateObservable<MetadataItem>,
            eventStreamSchedule: StateObservable<MetadataItem>
        ): MetadataTrack<MetadataItem>
                = ScheduleGroupObservable(
            listOf(scteSchedule, dateRangeSchedule, eventStreamSchedule)
        )
    }
}
