/*
 * Delegates every Allocator method, unchanged, to an allocator assigned after construction, so the
 * backing allocator can be supplied later.
 */
package com.bitmovin.player.allocation

import com.google.android.exoplayer2.upstream.Allocation
import com.google.android.exoplayer2.upstream.Allocator

internal class BufferAllocator : Allocator {

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException, so it must be set
     * before the first allocate, release or trim call.
     */
    lateinit var allocator: Allocator

    override fun allocate(): Allocation = allocator.allocate()

    override fun getIndividualAllocationLength(): Int = allocator.individualAllocationLength

    override fun getTotalBytesAllocated(): Int = allocator.totalBytesAllocated

    override fun release(allocation: Allocation) = allocator.release(allocation)

    override fun trim() = allocator.trim()

    override fun release(allocationNode: Allocator.AllocationNode) = allocator.release(allocationNode)
}
