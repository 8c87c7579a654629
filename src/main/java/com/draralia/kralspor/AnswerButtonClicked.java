/*
 * Callback that reports which answer index a user picked.
 */
package com.draralia.kralspor;

public interface AnswerButtonClicked {
    void answerClicked(int answerIndex);
}
