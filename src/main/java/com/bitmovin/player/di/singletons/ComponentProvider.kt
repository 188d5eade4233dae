package com.bitmovin.player.di.singletons

// Creates a new instance on every access.
internal val dependencies: DependencyCreator
    get() = DependencyCreator()
