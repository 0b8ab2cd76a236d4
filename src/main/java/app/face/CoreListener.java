/*
 * Empty marker interface; CoreSession is the one shown implementer.
 */
package app.face;

public interface CoreListener {
}
