/*
 * Hands out test sign-up data from two fixed 20-entry lists, using an index kept in
 * IStorageManager so that later runs get new entries. Reading emailAndPassword does not advance
 * the index, but reading phoneNumber does. To get an email and a phone number from the same slot,
 * read the email first.
 */
package it.quanolio.shopping.util.login_helper

import it.quanolio.shopping.manager.storage.IStorageManager

class UserCreationHelper(private val storageManager: IStorageManager) {

    private val USER_CREATION_STORAGE_KEY = "USER_CREATION_STORAGE_KEY"

    val password = "12345678"
    val smsCode = "1337"

    private val emailList = listOf(
            "a1@a.c",
            "a2@a.c",
            "a3@a.c",
            "a4@a.c",
            "a5@a.c",
            "a6@a.c",
            "a7@a.c",
            "a8@a.c",
            "a9@a.c",
            "a10@a.c",
            "a11@a.c",
            "a12@a.c",
            "a13@a.c",
            "a14@a.c",
            "a15@a.c",
            "a16@a.c",
            "a17@a.c",
            "a18@a.c",
            "a19@a.c",
            "a20@a.c"
    )

    private val phoneNumberList = listOf(
            "12345671",
            "12345672",
            "12345673",
            "12345674",
            "12345675",
            "12345676",
            "12345677",
            "12345678",
            "12345679",
            "12345680",
            "12345681",
            "12345682",
            "12345683",
            "12345684",
            "12345685",
            "12345686",
            "12345687",
            "12345688",
            "12345689",
            "12345690"
    )

    /**
     * Each read goes to storage, and when nothing has been saved the index starts at 0.
     */
    private val index
        get() = storageManager.getInt(USER_CREATION_STORAGE_KEY, 0)

    val emailAndPassword: Pair<String, String>
        get() = emailList[index] to password

    val phoneNumber: String
        get() {
            // For example, a stored 5 returns the sixth number and saves 6. A stored 19 returns
            // the last number and saves 19 again, so from then on every read repeats that entry.
            val phoneNumber = phoneNumberList[index]
            // the stored index never goes past the last list entry
            val indexToSave = if (index < 19) {
                index+1
            } else {
                19
            }
            storageManager.saveInt(USER_CREATION_STORAGE_KEY, indexToSave)

            return phoneNumber
        }

}
