// Stand-in for ExoPlayer's DefaultAllocator (a media engine, not served here): allocations of one size, reused after release.
package com.google.android.exoplayer2.upstream;

import java.util.ArrayDeque;

public final class DefaultAllocator implements Allocator {
  private final boolean trimOnReset;
  private final int individualAllocationSize;
  private final ArrayDeque<Allocation> available = new ArrayDeque<>();
  private int allocatedCount;

  public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    this.trimOnReset = trimOnReset;
    this.individualAllocationSize = individualAllocationSize;
  }

  public synchronized void reset() {
    if (trimOnReset) {
      trim();
    }
  }

  @Override
  public synchronized Allocation allocate() {
    allocatedCount++;
    Allocation allocation = available.poll();
    return allocation != null ? allocation : new Allocation(new byte[individualAllocationSize], 0);
  }

  @Override
  public synchronized void release(Allocation allocation) {
    available.push(allocation);
    allocatedCount--;
    notifyAll();
  }

  @Override
  public synchronized void release(AllocationNode allocationNode) {
    while (allocationNode != null) {
      release(allocationNode.getAllocation());
      allocationNode = allocationNode.next();
    }
  }

  @Override
  public synchronized void trim() {
    // Every free allocation is dropped here, unlike ExoPlayer, which keeps as many as its target
    // buffer size still needs.
    available.clear();
  }

  @Override
  public synchronized int getTotalBytesAllocated() {
    return allocatedCount * individualAllocationSize;
  }

  @Override
  public int getIndividualAllocationLength() {
    return individualAllocationSize;
  }
}
