// Stand-in for the chat SDK's message body base class: the in-process chat service keeps bodies as plain objects.
package io.rong.imlib.model;

public abstract class MessageContent {
}
