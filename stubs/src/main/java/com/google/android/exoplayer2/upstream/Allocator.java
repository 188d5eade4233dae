// Stand-in for ExoPlayer's Allocator (a media engine, not served here): hands out buffer allocations.
package com.google.android.exoplayer2.upstream;

public interface Allocator {
  interface AllocationNode {
    Allocation getAllocation();

    AllocationNode next();
  }

  Allocation allocate();

  void release(Allocation allocation);

  void release(AllocationNode allocationNode);

  void trim();

  int getTotalBytesAllocated();

  int getIndividualAllocationLength();
}
