/*
 * Keeps state objects in a map keyed by class and id, and routes actions to them. A fair
 * read-write lock guards the map: lookups share the read lock, while adding and removing take the
 * write lock. Dispatch picks a reducer by action kind, then walks the child actions depth-first.
 */
package com.bitmovin.player.store

import com.bitmovin.player.registry.StateAlreadyRegisteredException
import com.bitmovin.player.registry.StateNotRegisteredException
import java.util.concurrent.locks.ReentrantReadWriteLock
import javax.inject.Inject
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.reflect.KClass

internal class DefaultStateStore @Inject constructor() : StateStore {

    /**
     * Fair mode grants the lock to waiting threads in arrival order.
     */
    private val lock = ReentrantReadWriteLock(true)
    private val states = mutableMapOf<StoreRegistration, StateBase<*>>()

    override fun addState(state: StateBase<*>) = lock.write {
        // The key uses the runtime class, so a subclass instance is stored under its own class and
        // cannot be found through its supertype.
        val key = StoreRegistration(state::class, state.id)
        // Adding the same class and id twice throws and leaves the first state in place.
        if (key in states) throw StateAlreadyRegisteredException(state, state.id)
        states[key] = state
    }

    /**
     * Throws StateNotRegisteredException rather than returning null when no state matches both
     * class and id.
     */
    override fun <T : StateBase<*>> getState(stateClass: KClass<T>, id: String?) = lock.read {
        findState(states, stateClass, id) ?: throw StateNotRegisteredException(stateClass, id)
    }

    override fun removeState(stateClass: KClass<out StateBase<*>>, id: String?) = lock.write {
        // The read lock is taken while this thread holds the write lock, which
        // ReentrantReadWriteLock allows.
        val foundState = findState(stateClass, id)
        if (foundState != null) states.remove(StoreRegistration(stateClass, id))
    }

    override fun <T : StateBase<*>> findState(stateClass: KClass<T>, id: String?) = lock.read {
        findState(states, stateClass, id)
    }

    /**
     * Dispatch takes no lock itself; locks are taken only by the lookups that the dispatch helpers
     * make.
     */
    override fun dispatch(action: Action) {
        when (action) {
            is SettingsAction -> dispatchPlayerAction(this, action)
            is PlaybackAction -> dispatchPlaybackAction(this, action)
            is SourceAction -> dispatchSourceAction(this, action)
        }
        // child actions are dispatched after their parent
        action.children.forEach { dispatch(it) }
    }
}
