package com.dravorio.wordwander;

// Marker interface; declares no members.
public interface GameMarker {
}
